/*
 * Creates a new parental profile (a NetworkMapData), or edits one chosen from the application's
 * profile list, and writes the result back to that list. onCreate binds views and then calls
 * isSessionExpired, which resets the static working state and enters edit mode when the intent
 * carries a profile. The public static fields hold the profile under edit and its keyword lists;
 * other classes can reach them, and they outlive this instance. onResume rebuilds all four lists
 * from currentProfile. Saving replaces or appends the profile and clears the statics. Deleting,
 * after confirmation, removes the entry at profilePosition.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.model.ConnectedClient;
import com.calbevel.ARRISHomeAssure.model.NetworkMapData;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.AddClientsAdapter;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.BlockScheduleAdapter;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.WebKeywordAdapter;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.WebKeywordEditAdapter;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public class EditParentalProfileActivity extends BaseActivity {

	/**
	 * Reset by isSessionExpired on every creation and set to null by a successful save.
	 */
	public static NetworkMapData currentProfile = new NetworkMapData();
	public static List<ConnectedClient> blockRules = new ArrayList<>();
	/**
	 * webKeywords backs the profile's ip address list and searchKeywords its mac address list; the
	 * add handlers grow these lists in place.
	 */
	public static ArrayList<String> webKeywords= new ArrayList<>();
	public static ArrayList<String> searchKeywords= new ArrayList<>();
	/**
	 * Replaced by the application's list in isSessionExpired; save and delete change it and push
	 * it back with setScanResults.
	 */
	private ArrayList<NetworkMapData> profiles = new ArrayList<>();

	private NetworkMapData editingProfile = new NetworkMapData();
	private boolean editMode = false;
	/**
	 * Taken from the "ProfilePosition" extra, 0 if absent; used only in edit mode for replace and
	 * delete.
	 */
	private int profilePosition = 0;
	/**
	 * The add handlers allow a new entry only while size is below this value: at size 4 a tap adds
	 * the fifth entry, and at size 5 the error message is shown.
	 */
	private int maxKeywordCount = 5;

	private BlockScheduleAdapter blockRuleAdapter;
	private AddClientsAdapter profileDeviceAdapter;
	private WebKeywordAdapter webKeywordAdapter;
	private WebKeywordEditAdapter searchKeywordAdapter;

	EditText etProfileName;
	TextView tvTitle;
	Button ivSave;
	RecyclerView rvProfileDeviceList;
	RecyclerView rvBlockRuleList;
	RecyclerView rvWebKeywordList;
	RecyclerView rvSearchKeywordList;
	RelativeLayout rlDeleteButton;

	private AlertDialog dialog;
	private View dialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_parental_profile);
		// Binding must come before isSessionExpired, which uses etProfileName, tvTitle, ivSave and
		// rlDeleteButton.
		ButterKnife.bind(this);
		isSessionExpired();
	}

	// Shows the block rules of the current profile
	private void startConnectivityMonitoring() {

		// A fresh adapter over currentProfile.getClients() is built on each call, so the list
		// shows whatever that list holds at the time.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		blockRuleAdapter = new BlockScheduleAdapter(EditParentalProfileActivity.this,
				currentProfile.getClients());
		// Attach the adapter to the recyclerview to populate items
		rvBlockRuleList.setLayoutManager(layoutManager);
		rvBlockRuleList.setItemAnimator(new DefaultItemAnimator());
		rvBlockRuleList.setAdapter(blockRuleAdapter);
		blockRuleAdapter.notifyDataSetChanged();
	}

	// Shows the devices of the current profile
	private void stopConnectivityMonitoring() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		// The device list reads currentProfile.getDevices() at the time of the call, the same way
		// the block rule list reads its clients.
		profileDeviceAdapter = new AddClientsAdapter(EditParentalProfileActivity.this, currentProfile.getDevices());
		// Attach the adapter to the recyclerview to populate items
		rvProfileDeviceList.setLayoutManager(layoutManager);
		rvProfileDeviceList.setItemAnimator(new DefaultItemAnimator());
		rvProfileDeviceList.setAdapter(profileDeviceAdapter);
		profileDeviceAdapter.notifyDataSetChanged();
	}

	// Web keyword list
	private void setupWebKeywordList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		webKeywordAdapter = new WebKeywordAdapter(EditParentalProfileActivity.this, currentProfile.getIpAddresses());
		rvWebKeywordList.setLayoutManager(layoutManager);
		rvWebKeywordList.setItemAnimator(new DefaultItemAnimator());
		// The view cache is sized to the item count, so off-screen rows keep their views instead
		// of being rebound; with no items the cache size is 0.
		rvWebKeywordList.setItemViewCacheSize(currentProfile.getIpAddresses().size());
		rvWebKeywordList.setAdapter(webKeywordAdapter);
		webKeywordAdapter.notifyDataSetChanged();
	}

	// Search keyword list
	private void setupSearchKeywordList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		searchKeywordAdapter = new WebKeywordEditAdapter(EditParentalProfileActivity.this, currentProfile.getMacAddresses());
		rvSearchKeywordList.setLayoutManager(layoutManager);
		rvSearchKeywordList.setItemAnimator(new DefaultItemAnimator());
		// Sized from the mac address list, which also backs this adapter.
		rvSearchKeywordList.setItemViewCacheSize(currentProfile.getMacAddresses().size());
		rvSearchKeywordList.setAdapter(searchKeywordAdapter);
		searchKeywordAdapter.notifyDataSetChanged();
	}

	public void onClickCancel() {
		finish();
	}

	public void onClickDelete() {
		showConfirmDialog(getString(R.string.profile_delete_msg));
	}

	public void onClickSaveProfile() {
		saveProfile();
		HomeUtils.hideKeyboard(this);
	}

	private void saveProfile() {
		// The trimmed name is both length-checked and stored, so surrounding spaces do not count
		// toward the limit.
		String profileName = etProfileName.getText().toString().trim();
		TextView tvProfileNameLabel= (TextView) findViewById(R.id.tvProfileNameLabel);
		String title = tvProfileNameLabel.getText().toString();
		// A non-null error from ValidationUtils is shown on the field and nothing is saved.
		CharSequence errorMessage = ValidationUtils.getRequiredFieldError(etProfileName, title);
		if (errorMessage != null) {
			etProfileName.setError(errorMessage);
		}else if(profileName.length() <= 32) {
			currentProfile.setName(profileName);
			currentProfile.setClients(currentProfile.getClients());
			currentProfile.setDevices(currentProfile.getDevices());
			// Edit mode overwrites the entry at profilePosition; create mode appends the profile
			// to the end of the list.
			if (editMode) {
				profiles.set(profilePosition, currentProfile);
			} else {
				profiles.add(currentProfile);
			}
			AppStatusApplication.getInstance().setScanResults(profiles);
			// The shared statics are cleared after saving; isSessionExpired creates new ones the
			// next time the screen opens.
			currentProfile = null;
			blockRules = null;
			webKeywords  = null;
			finish();
		}else{
			etProfileName.setError(getResources().getString(R.string.max_char_validation));
		}

	}

	// Sets up the screen and loads the profile passed for editing, if any
	private void isSessionExpired() {
		// Sets up the screen in create mode by default, then switches to edit mode when a profile
		// was passed in.
		etProfileName.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
		tvTitle.setText(R.string.create_profile_title);
		ivSave.setVisibility(View.VISIBLE);

		// New empty state on each creation, so a new profile never starts with entries from a
		// previous session.
		currentProfile = new NetworkMapData();
		blockRules = new ArrayList<>();
		webKeywords = new ArrayList<>();
		searchKeywords = new ArrayList<>();
		profiles = AppStatusApplication.getInstance().getScanResults();

		ivSave.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

		// The presence of the "parentalProfileEdit" extra is the only thing that selects edit
		// mode.
		Object profileExtra= getIntent().getSerializableExtra("parentalProfileEdit");
		if(profileExtra!=null)
		{
			editMode = true;
			editingProfile = (NetworkMapData) getIntent().getSerializableExtra("parentalProfileEdit");
			profilePosition = getIntent().getIntExtra("ProfilePosition", 0);
			currentProfile  = editingProfile;
			// The static lists point at the profile's own lists, so the add handlers change the
			// profile directly.
			blockRules = currentProfile.getClients();
			webKeywords = currentProfile.getIpAddresses();
			searchKeywords  =  currentProfile.getMacAddresses();
			etProfileName.setText(currentProfile.getName());

			stopConnectivityMonitoring();
			startConnectivityMonitoring();
		}

		// The delete button appears only in edit mode, where profilePosition names an existing
		// entry to remove.
		if(editMode)
		{
			rlDeleteButton.setVisibility(View.VISIBLE);
		}else{
			rlDeleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps the dialog's window from staying attached after the activity is
		// destroyed.
		if (dialog != null)
			dialog.dismiss();

		dialog = null;
	}

	public void showConfirmDialog(String s) {
		//------Confirmation Alert Dialog---------//

		if (dialog != null)
			dialog.dismiss();

		dialogView = LayoutInflater.from(EditParentalProfileActivity.this).inflate(R.layout.alert_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		// A transparent window background lets the inflated alert_dialog layout supply the visible
		// background.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setView(dialogView);

		final TextView messageTextView = dialogView.findViewById(R.id.messageTextView);
		final Button create_button = dialogView.findViewById(R.id.ok_button);
		create_button.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));
		final Button cancel_button =  dialogView.findViewById(R.id.cancel_button);
		cancel_button.setTypeface(AppStatusApplication.getInstance().getRegularFont(this));

		create_button.setText(getResources().getString(R.string.yes_caps));
		cancel_button.setVisibility(View.VISIBLE);
		// Confirming removes the entry at profilePosition, stores the list back in the application
		// and closes the screen.
		create_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				profiles.remove(profilePosition);
				AppStatusApplication.getInstance().setScanResults(profiles);
				finish();
			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		messageTextView.setText(s);

		// Not cancelable, so back presses and outside taps do not dismiss it; only the two buttons
		// do.
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void onClickAddDevice() {
		HomeUtils.hideKeyboard(this);
		Intent h = new Intent(EditParentalProfileActivity.this, AddConnectedDeviceActivity.class);
		startActivity(h);
	}

	public void onClickAddBlockRule() {
		HomeUtils.hideKeyboard(this);
		Intent h = new Intent(EditParentalProfileActivity.this, AddBlockRulesActivity.class);
		startActivity(h);
	}

	public void onClickAddWebKeyword() {
			if (webKeywords .size() < maxKeywordCount) {
				HomeUtils.hideKeyboard(this);
				// An empty string is added as a new row, stored back on the profile, and the list
				// is rebuilt to show it.
				webKeywords .add("");
				currentProfile.setIpAddresses(webKeywords);
				setupWebKeywordList();
			} else {
				showSuccessMessage(EditParentalProfileActivity.this, getResources().getString(R.string.parental_keyword_rule_max_error_message), false);
			}
	}

	public void onClickAddSearchKey() {
		// Same limit as web keywords, checked against the search keyword list.
		if (searchKeywords.size() < maxKeywordCount) {
			HomeUtils.hideKeyboard(this);
			searchKeywords.add("");
			currentProfile.setMacAddresses(searchKeywords);
			setupSearchKeywordList();
		} else {
			showSuccessMessage(EditParentalProfileActivity.this, getResources().getString(R.string.parental_keyword_rule_max_error_message), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopConnectivityMonitoring();
		startConnectivityMonitoring();
		setupWebKeywordList();
		setupSearchKeywordList();
	}
}
