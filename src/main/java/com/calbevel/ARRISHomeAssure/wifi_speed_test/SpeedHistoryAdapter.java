/*
 * Lists saved speed-test records in the order the caller supplies. Each row shows the record's
 * name, creation time, speed, room icon and a star signal rating from zero to four. Tapping a
 * row's delete icon opens a confirmation dialog. Confirming deletes the row from the speed-test
 * table through the content resolver by ID, removes it from the list passed to the constructor and
 * refreshes the view. The adapter keeps one dialog at a time in its fields, and the owning screen
 * calls dismissDialog when it is destroyed.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

class SpeedHistoryAdapter extends RecyclerView.Adapter<SpeedHistoryAdapter.HistoryViewHolder> {

    private final Context context;
    private final ArrayList<SpeedTestRecord> records;
    /**
     * Receives notifyDelete calls with the record ID and index.
     */
    private ItemActionListener listener;
    /**
     * Holds the single delete dialog. showDeleteDialog replaces it and dismissDialog clears it.
     */
    private AlertDialog dialog;
    private View dialogView;
    private TextView messageView;
    private Button okButton, cancelButton;

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView time;
        public TextView speed;
        public AppCompatImageView locationIcon;
        public AppCompatImageView deleteButton;
        public ImageView level1Icon;
        public ImageView level2Icon;
        public ImageView level3Icon;
        public ImageView level4Icon;

        public HistoryViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tvTitle);
            time = view.findViewById(R.id.tvTime);
            speed = view.findViewById(R.id.tvSpeed);
            locationIcon = view.findViewById(R.id.ivLocationPic);
            deleteButton = view.findViewById(R.id.ivDelete);

            level1Icon = view.findViewById(R.id.ivLevel1);
            level2Icon = view.findViewById(R.id.ivLevel2);
            level3Icon = view.findViewById(R.id.ivLevel3);
            level4Icon = view.findViewById(R.id.ivLevel4);

            CardView topCard = view.findViewById(R.id.cvTopView);
            RelativeLayout topLayout = view.findViewById(R.id.rlTopView);

            // onBindViewHolder sets its own click handler on this same view, which replaces this
            // one. After binding, a tap opens the delete dialog instead of reaching onClick below.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's position at click time rather than the position
            // captured when the row was bound.
            switch (view.getId()) {
                case R.id.ivDelete:
                    notifyDelete(getAdapterPosition());
                    break;

                default:
                    break;
            }}
        }

        public SpeedHistoryAdapter(Context context, ItemActionListener listener, ArrayList<SpeedTestRecord> records) {
            this.context = context;
            this.records = records;
            this.listener = listener;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.location_history_view, parent, false);

            return new HistoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, final int position) {
            SpeedTestRecord record = records.get(position);
            holder.title.setText(record.getDispName());

            // The pattern gives the abbreviated weekday, day-month-year, and 12-hour time with an
            // AM/PM marker, all in the device's default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("EEE dd-MM-yyyy h:mm a");
            String date = formatter.format(record.getCreatedDate());
            holder.time.setText(date);

            // Formats to one decimal place in the default locale, so a speed of 23.46 shows as
            // "23.5 Mbps". Some locales use a comma as the decimal separator.
            String speedStringValue =  String.format("%.1f", record.getSpeed()) + " Mbps";
            holder.speed.setText(speedStringValue);

            int nameCode;
            // A null or empty name falls back to the generic ic_other icon. Any other name is
            // looked up through HomeUtils.getRoomIcon.
            if (record.getDispName() != null && record.getDispName().length() > 0) {
                nameCode = HomeUtils.getRoomIcon(record.getDispName());
            } else
                nameCode = R.drawable.ic_other;

            holder.locationIcon.setImageResource(nameCode);

            // Signal level n lights the first n stars, so level 3 shows three on and one off.
            // Values outside 0 to 4 show all four off, like level 0.
            switch (record.getSignalLevel()) {
                case 0:
                    holder.level1Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level2Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level3Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level4Icon.setBackgroundResource(R.drawable.ic_star_off);
                    break;
                case 1:
                    holder.level1Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level2Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level3Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level4Icon.setBackgroundResource(R.drawable.ic_star_off);
                    break;
                case 2:
                    holder.level1Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level2Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level3Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level4Icon.setBackgroundResource(R.drawable.ic_star_off);
                    break;
                case 3:
                    holder.level1Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level2Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level3Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level4Icon.setBackgroundResource(R.drawable.ic_star_off);
                    break;
                case 4:
                    holder.level1Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level2Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level3Icon.setBackgroundResource(R.drawable.ic_star_on);
                    holder.level4Icon.setBackgroundResource(R.drawable.ic_star_on);
                    break;
                default:
                    holder.level1Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level2Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level3Icon.setBackgroundResource(R.drawable.ic_star_off);
                    holder.level4Icon.setBackgroundResource(R.drawable.ic_star_off);
                    break;
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. The full rebind after each delete
                    // refreshes it for every remaining row.
                    showDeleteDialog(context.getResources().getString(R.string.Wifi_SpeedTest_RecordDelete), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * Looks up the record at index and passes its ID and the index to the listener. It does
         * not change the list itself.
         */
        private void notifyDelete(int index) {
            SpeedTestRecord record = records.get(index);
            listener.onItemAction(record.getId(), index);
        }

        public  void showDeleteDialog(String message, final int position){
            // Dismissing any earlier dialog first keeps at most one confirmation open.
            if (dialog != null)
                dialog.dismiss();

            LayoutInflater inflater = LayoutInflater.from(context);
            dialogView = inflater.inflate(R.layout.alert_dialog, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder.create();

            // A transparent window background lets the inflated alert_dialog layout supply the
            // visible shape of the dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setView(dialogView);

            messageView = dialogView.findViewById(R.id.messageTextView);
            okButton = dialogView.findViewById(R.id.ok_button);
            okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(context));
            cancelButton = (Button)dialogView.findViewById(R.id.cancel_button);
            cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(context));

            okButton.setText(context.getResources().getString(R.string.yes_caps));
            cancelButton.setVisibility(View.VISIBLE);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The where clause selects by ID: a record with ID 42 gives "ID = 42". It is
                    // built before the list changes, while position still points at the confirmed
                    // record.
                    final String WHERE_ID = "ID = " + records.get(position).getId();
                    context.getContentResolver().delete(SURFboardDataBase.speedTestUri, WHERE_ID, null);
                    // Removing the item shifts every later position down by one.
                    // notifyDataSetChanged then rebinds all rows so their captured delete
                    // positions match the shorter list.
                    records.remove(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // dismiss the dialog
                    dialog.dismiss();
                }
            });

            messageView.setText(message);
            // The dialog is not cancelable, so back presses and outside taps don't close it; only
            // the two buttons do.
            dialog.setCancelable(false);
            if (!dialog.isShowing() && context != null)
                dialog.show();
        }

        /**
         * Called from the activity's onDestroy. Clearing the field means the next showDeleteDialog
         * has no old dialog to dismiss.
         */
        public void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }

            dialog = null;
        }
    }
