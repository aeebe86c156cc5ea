/*
 * Feeds speed test records into a swipeable list, one row per record. getSwipeItemView inflates a
 * row or reuses one, fills it through a ViewHolder kept in the view's tag, and wraps it in a
 * SwipeItemView. The adapter keeps the list it is given, so removals made by the owning screen
 * show up after notifyDataSetChanged.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeBaseAdapter;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeItemView;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.ItemActionListener;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestRecord;
import com.calbevel.SURFboardManager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WifiSpeedTestHistoryAdapter extends SwipeBaseAdapter {

	private final ArrayList<SpeedTestRecord> records;
	private final Context context;

	/**
	 * The listener argument is accepted but not stored.
	 */
	public WifiSpeedTestHistoryAdapter(Context context, ItemActionListener listener,ArrayList<SpeedTestRecord> records) {
		this.context = context;
		this.records = records;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById; the constructor registers
	 * the holder as the view's tag.
	 */
	public class ViewHolder {
		private TextView titleView;
		private TextView timeView;
		private TextView wifiDownloadView;
		private TextView wifiUploadView;
		private TextView internetDownloadView;
		private TextView internetUploadView;
		public ImageView iconView;

		public ViewHolder(View view) {
			titleView = view.findViewById(R.id.tvTitle);
			timeView = view.findViewById(R.id.tvTime);
			iconView = (AppCompatImageView) view.findViewById(R.id.ivLocationPic);
			wifiDownloadView = view.findViewById(R.id.tvWifiDownload);
			wifiUploadView = view.findViewById(R.id.tvWifiUpload);
			internetDownloadView = view.findViewById(R.id.tvInternetDownload);
			internetUploadView = view.findViewById(R.id.tvInternetUpload);
			RelativeLayout topView = view.findViewById(R.id.topView);
			RelativeLayout topMainView = view.findViewById(R.id.rlTopView);
			view.setTag(this);
		}

	}

	/**
	 * Shows "just now" within the same minute and "today" when the month, day and year match.
	 */
	private String formatTime(Date date) {
		String textTime = null;
		// The same-minute check runs first, so a record from the current minute reads "just now"
		// rather than "today".
		boolean sameMinute = isSameMinute(date);

		if (sameMinute) {
			textTime = context.getString(R.string.just_now);
		} else {
			SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd/yy");
			String updatedDate = dayFormat.format(date);
			String currentDate = dayFormat.format(HomeUtils.getCurrentDate());

			if (updatedDate.equals(currentDate))
				textTime = context.getString(R.string.today);
			else {
				// hh is the 12-hour clock and "a" adds AM or PM after it, for example 02:05 PM.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy\nhh:mm a");
				textTime = sdf.format(date);
			}
		}
		return textTime;
	}

	/**
	 * Both times are formatted as month, day, two-digit year, 24-hour hour and minute, then
	 * compared as text. For example, 03/04/24 14:05:10 and 03/04/24 14:05:59 both give
	 * 03/04/2414:05 and match, while 14:05 against 14:06 does not.
	 */
	private boolean isSameMinute(Date iDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyHH:mm");
		String oldTime = sdf.format(HomeUtils.getCurrentDate());
		String newTime = sdf.format(iDate);
		return oldTime.equalsIgnoreCase(newTime);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever a record is removed from the list.
		return position;
	}

	@Override
	public SwipeItemView getSwipeItemView(final int position, View convertView,
	                                 ViewGroup parent) {
		boolean checkCreated;
		ViewHolder holder;

		// checkCreated tells SwipeItemView whether the row was freshly inflated (false) or reused
		// (true).
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.location_history_new_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			checkCreated = false;
		} else {
			holder = (ViewHolder) convertView.getTag();
			checkCreated = true;
		}

		SpeedTestRecord record = records.get(position);


		holder.titleView.setText(record.getDispName());
		holder.timeView.setText(formatTime(record.getCreatedDate()));

		// Math.round on a float yields an int, so %d shows whole numbers: 23.5 becomes 24 and 23.4
		// becomes 23.
		String wifiDownloadSpeed = String.format("%d", Math.round(record.getWifiDownloadSpeed()));
		String wifiUploadSpeed = String.format("%d", Math.round(record.getWifiUploadSpeed()));
		String internetDownloadSpeed = String.format("%d", Math.round(record.getInternetDownloadSpeed()));
		String internetUploadSpeed = String.format("%d", Math.round(record.getInternetUploadSpeed()));
		// Rows with a null or empty name keep the generic icon; the others get the drawable that
		// HomeUtils.getRoomIcon returns for the name.
		int icon = R.drawable.ic_other;
		if (record.getDispName() != null && record.getDispName().length() > 0) {
			icon = HomeUtils.getRoomIcon(record.getDispName());
		}
		holder.iconView.setImageResource(icon);
		holder.wifiDownloadView.setText(wifiDownloadSpeed);
		holder.wifiUploadView.setText(wifiUploadSpeed);
		holder.internetDownloadView.setText(internetDownloadSpeed);
		holder.internetUploadView.setText(internetUploadSpeed);
		return new SwipeItemView(convertView, checkCreated);
	}
}
