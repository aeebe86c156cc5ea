/*
 * Lists the parental profiles held by the application and opens EditParentalProfileActivity to
 * create or edit one. On attach, the host must implement DashboardListener and is kept as
 * mainActivity if it is a MainActivity, which the view setup and error handling use. The list is
 * built in onCreateView and again in each onResume, always from the application's current list, so
 * changes saved by the edit screen appear when this fragment resumes. Tapping a profile passes it
 * and its position as extras; the create action passes neither.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.NetworkMapData;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.ProfileAdapter;
import com.calbevel.ARRISHomeAssure.utils.FlagCallback;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class ParentalGroupFragment extends Fragment implements TaskCallback, FlagCallback, ProfileAdapter.ProfileActionListener
{
	private DashboardListener listener;
	private ProfileAdapter profileAdapter;
	private ArrayList<NetworkMapData> profiles = new ArrayList<>();
	private MainActivity mainActivity;
	RecyclerView parentalProfileList;
	LinearLayout createProfile;

	/**
	 * Older overload for Activity hosts; the platform Fragment's onAttach(Context) calls it for
	 * activity hosts, so these checks can run twice.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AppLogger.log("ARRISHomeAssure", "******************** ");
		// Any host that does not implement DashboardListener fails at attach with a
		// RuntimeException.
		if (!(activity instanceof DashboardListener))
			throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
		else
			listener = (DashboardListener) activity;

		AppLogger.log("ARRISHomeAssure", "******************** " + listener.toString());
		// mainActivity is set only for a MainActivity host, and the view setup, screen tracking
		// and session error handling use it.
		if (activity instanceof MainActivity)
		{
			mainActivity = (MainActivity) activity;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		AppLogger.log("ARRISHomeAssure", "******************** ");
		if (!(context instanceof DashboardListener))
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		else
			listener = (DashboardListener) context;
		AppLogger.log("ARRISHomeAssure", "******************** " + listener.toString());
		if (context instanceof MainActivity)
		{
			mainActivity = (MainActivity) context;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		setupProfileList();
		// Records this fragment as the current screen under the name "Parental Control Screen".
		AppStatusApplication.getInstance().setCurrentScreen(mainActivity,"Parental Control Screen", (String) null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String param1 = getArguments().getString("param1");
			String param2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		WindowSecureUtils.clearSecureFlag(this);
		View view = inflater.inflate(R.layout.parental_group_profile, container,
				false);
		// Adjust-resize makes the window shrink when the soft keyboard opens instead of being
		// covered.
		mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ButterKnife.bind(this, view);
		// Requires ButterKnife.bind to have run, because setupProfileList uses
		// parentalProfileList.
		loadProfiles();
		return view;
	}

	private void loadProfiles()
	{
		// The field is refreshed here, but setupProfileList reads the application's list itself.
		profiles = AppStatusApplication.getInstance().getScanResults();
		setupProfileList();
	}

	private void setupProfileList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity);
		// A new adapter on each call, fed the application's current list with this fragment as the
		// selection listener.
		profileAdapter = new ProfileAdapter(mainActivity, AppStatusApplication.getInstance().getScanResults(), this);
		parentalProfileList.setLayoutManager(layoutManager);
		parentalProfileList.setItemAnimator(new DefaultItemAnimator());
		parentalProfileList.setAdapter(profileAdapter);
		profileAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskResult(String path, String errorMessage) {
		// Only session-expired and not-supported messages are handled, and only while the fragment
		// is visible; others are ignored.
		if (isVisible()) {
			if (errorMessage.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message))
					||errorMessage.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
				mainActivity.handleSessionError(errorMessage, mainActivity);
			}
		}
	}

	@Override
	public void onProfileSelected(NetworkMapData profile, int position) {
		Intent intent = new Intent(mainActivity, EditParentalProfileActivity.class);
		// These extra keys are the ones EditParentalProfileActivity reads; the position selects
		// which entry is replaced or deleted.
		intent.putExtra("parentalProfileEdit", profile);
		intent.putExtra("ProfilePosition", position);
		startActivity(intent);
	}

	@Override
	public void onFlagsChanged(boolean warning,boolean onCall){}

	public void onClickCreateProfile() {
		// With no extras the edit screen opens in create mode and appends the new profile on save.
		Intent h = new Intent(mainActivity, EditParentalProfileActivity.class);
		startActivity(h);
	}
}
