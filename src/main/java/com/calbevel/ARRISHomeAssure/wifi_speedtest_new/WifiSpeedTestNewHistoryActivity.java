/*
 * Shows speed test history from the newer table and lets the user reorder it and delete entries by
 * swiping. onCreate binds the views and loads all rows newest first. startConnectivityMonitoring
 * then attaches a new adapter over records, and isSessionExpired installs the swipe delete menu.
 * Picking a sort option reloads records with a matching ORDER BY and repeats that setup. A swipe
 * delete opens a confirm dialog, and the entry leaves records, which the adapter shares, only
 * after the provider reports a removed row.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.ItemActionListener;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedTestRecord;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenu;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenuCreator;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenuItem;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenuListView;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class WifiSpeedTestNewHistoryActivity extends BaseActivity
		implements ItemActionListener
{

	/**
	 * Shared by reference with the current adapter; it is replaced on load or re-sort and changed
	 * in place on delete.
	 */
	private ArrayList<SpeedTestRecord> records = new ArrayList();

	private WifiSpeedTestHistoryAdapter adapter;

	/**
	 * Filled in by the view binding during ButterKnife.bind, so it is null before onCreate reaches
	 * that call.
	 */
	SwipeMenuListView mSwipeNewLocationHistoryList;

	private AlertDialog alertDialog;
	private View dialogView;
	private TextView messageView;
	private Button okButton,cancelButton;
	TextView tvTitle;
	View ooklaBranding;

	/**
	 * Required by ItemActionListener; does nothing here.
	 */
	@Override
	public void onItemAction(int position, int action) {

	}

    /**
     * Creates a fresh adapter around the current records on each call, so a re-sort swaps the
     * whole list contents. It then hooks up the branding link and the swipe menu.
     */
    private void startConnectivityMonitoring(){

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		adapter = new WifiSpeedTestHistoryAdapter(this, this,records);
		mSwipeNewLocationHistoryList.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		ooklaBranding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeUtils.openUri(WifiSpeedTestNewHistoryActivity.this,
						AppConstants.speedTestUri);
			}
		});
		isSessionExpired();
    }

  /**
   * Sets up the swipe menu with one delete button per row: 90 dp wide, red background, white text
   * at size 18. Tapping the button opens the delete confirmation for that row.
   */
  private void isSessionExpired(){
	  SwipeMenuCreator creator = new SwipeMenuCreator() {

		  @Override
		  public void create(SwipeMenu menu) {
			  SwipeMenuItem deleteItem = new SwipeMenuItem(
					  getApplicationContext());
			  deleteItem.setTitleColor(R.color.textWhite);
			  // set item background
			  deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDA, 0x29, 0x1C)));
			  deleteItem.setWidth(HomeUtils.dpToPx(90, WifiSpeedTestNewHistoryActivity.this));
			  // set item title
			  deleteItem.setTitle(getResources().getString(R.string.delete));
			  deleteItem.setTitleSize(18);
			  deleteItem.setTitleColor(Color.WHITE);

			  // add to menu
			  menu.addMenuItem(deleteItem);
		  }
	  };

	  mSwipeNewLocationHistoryList.setMenuCreator(creator);

	  mSwipeNewLocationHistoryList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
		  @Override
		  public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			  // Passes the row position straight through, which matches records because the
			  // adapter shows records in list order.
			  showDeleteDialog(getResources().getString(R.string.Wifi_SpeedTest_RecordDelete),position);
			  return false;
		  }
	  });
  }

    /**
     * Receives spinner selections through the view binding. position indexes R.array.array_sort,
     * and each label maps to an ORDER BY on the newer table; for example, the Wi-Fi fastest
     * download label sorts by "wifiDownloadSpeed DESC". COLLATE NOCASE makes the name sort ignore
     * letter case.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String[] arr_sort = getResources().getStringArray(R.array.array_sort);
        final String sort = arr_sort[position];

        ArrayList opRecords = null;
        if (sort.equals(getString(R.string.newest_first))) {
            opRecords = new SpeedTestRecord().queryList(WifiSpeedTestNewHistoryActivity.this, "ID DESC", true);
        } else if (sort.equals(getString(R.string.oldest_first))) {
			opRecords = new SpeedTestRecord().queryList(WifiSpeedTestNewHistoryActivity.this, "ID ASC", true);
        } else if (sort.equals(getString(R.string.wifi_fastest_download))) {
			opRecords = new SpeedTestRecord().queryList(WifiSpeedTestNewHistoryActivity.this, "wifiDownloadSpeed DESC", true);
        } else if (sort.equals(getString(R.string.wifi_slowest_download))) {
			opRecords = new SpeedTestRecord().queryList(WifiSpeedTestNewHistoryActivity.this, "wifiDownloadSpeed ASC", true);
        } else if (sort.equals(getString(R.string.internet_fastest_download))) {
			opRecords = new SpeedTestRecord().queryList(WifiSpeedTestNewHistoryActivity.this, "internetDownloadSpeed DESC", true);
        } else if (sort.equals(getString(R.string.internet_slowest_download))) {
			opRecords = new SpeedTestRecord().queryList(WifiSpeedTestNewHistoryActivity.this, "internetDownloadSpeed ASC", true);
        } else if (sort.equals(getString(R.string.location_name_speedtest))) {
			opRecords = new SpeedTestRecord().queryList(WifiSpeedTestNewHistoryActivity.this, "dispName COLLATE NOCASE ASC", true);
        }

        // An empty result, or a label with no match, leaves the current list and adapter
        // untouched.
        if (opRecords != null && opRecords.size() > 0) {
            this.records = opRecords;
            startConnectivityMonitoring();
        }
    }

  /**
   * Builds a new dialog on every call and overwrites the dialog fields. The OK handler deletes by
   * the row ID of records at position, so position must still point at the same record when OK is
   * tapped.
   */
  public void showDeleteDialog(String message,int position)
  {
	  dialogView = (View) LayoutInflater.from(this).inflate(
			  R.layout.alert_dialog, null);
	  alertDialog = new AlertDialog.Builder(this).create();
	  // ColorDrawable(0) is fully transparent, so only the inflated layout's own background shows.
	  alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	  alertDialog.setView(dialogView);

	  messageView = (TextView) dialogView.findViewById(R.id.messageTextView);

	  okButton = dialogView.findViewById(R.id.ok_button);
	  okButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

	  cancelButton = dialogView.findViewById(R.id.cancel_button);
	  cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

	  okButton.setText(getResources().getString(R.string.yes_caps));
	  cancelButton.setVisibility(View.VISIBLE);
	  okButton.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {

		      alertDialog.dismiss();
		      SpeedTestRecord record = records.get(position);
		      int count = record.deleteWhere(WifiSpeedTestNewHistoryActivity.this, "ID = " + record.getId());
		      // The list changes only when the provider reports at least one deleted row, which
		      // keeps the screen and the table in step.
		      if (count > 0) {
			      records.remove(position);
			      adapter.notifyDataSetChanged();
		      }
          }
	  });


	  cancelButton.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
		      alertDialog.dismiss();
		  }
  	  });

	  messageView.setText(message);
	  // Not cancelable, so back and outside taps leave it open, and only the two buttons close it.
	  alertDialog.setCancelable(false);
	  if (!alertDialog.isShowing()) {
		  alertDialog.show();
	  }
  }

	public void goBack(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wifi_speed_history_new);
		ButterKnife.bind(this);
		HomeUtils.initRoomIcons();

		tvTitle.setText(getResources().getString(R.string.new_speedtest_history));


		SpeedTestRecord queryRecord = new SpeedTestRecord();
		records = queryRecord.queryList(this, "ID DESC", true);

		startConnectivityMonitoring();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open dialog so it does not outlive the activity's window.
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
		alertDialog=null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reports this screen name to the application object on every resume.
		AppStatusApplication.getInstance().setCurrentScreen((Activity) this,
				"Wifi Speed Test History Screen", null);
	}
}
