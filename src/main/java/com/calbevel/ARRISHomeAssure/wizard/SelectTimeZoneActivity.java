/*
 * Shows a list of time zones for the user to pick from. Whether that list is typed in here or
 * fetched from the router depends on the router type. For INTEL and SBR routers the list is built
 * in onCreate. For RDK routers a request is sent, and the list arrives in onTaskResult with an
 * automatic entry added at the front. Picks come back from the adapter through the NameCallback
 * methods, and every search edit rebuilds the adapter over a filtered copy of timeZones. Done
 * writes the chosen name and an index into static fields of AppStatusApplication, which the wizard
 * screen reads when it resumes.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.adapter.TimeZoneAdapter;
import com.calbevel.ARRISHomeAssure.callbacks.NameCallback;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectTimeZoneActivity extends BaseActivity implements NameCallback, TaskCallback {

    /**
     * Replaced by a new instance on every showZones call; the old one is read once for its
     * selected zone so the highlight carries over.
     */
    private TimeZoneAdapter adapter;
    private AppPreferences appPreferences;
    RecyclerView rcLocationList;
    EditText etSearchText;
    TextView tvTitle;
    Button saveBtn;
    /**
     * Full, unfiltered list; it stays empty until onCreate or onTaskResult fills it, so searching
     * before then shows nothing.
     */
    private String[] timeZones = {};
    /**
     * Position reported by the adapter in whatever list is shown, filtered or not; it is only used
     * as a flag, and -1 means nothing is picked, which blocks onClickDone.
     */
    private int selectedIndex = -1;
    /**
     * Holds the chosen name; onClickDone looks it up in timeZones to get the stored index.
     */
    private String selectedTimeZone = "Select your time zone";
    /**
     * Set once an automatic entry has been put at index 0 of the RDK list; it drops the +1 offset
     * in onClickDone.
     */
    private boolean automaticAdded =  false;
    /**
     * Reused for each search; it is cleared before refilling rather than reallocated.
     */
    List<String> filteredTimeZones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_time_zone);
        ButterKnife.bind(this);
        // Keeps the keyboard hidden when the screen opens, even though a search box is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        tvTitle.setText(getResources().getString(R.string.time_zone_title));
        saveBtn.setText(getResources().getString(R.string.done));
        etSearchText.setTypeface(AppStatusApplication.getRegularFont(SelectTimeZoneActivity.this));
        overridePendingTransition(R.anim.slide_in, R.anim.nothing);
        appPreferences = new AppPreferences(this);

        // The keyboard's search key runs the same filter that typing already triggers.
        etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startConnectivityMonitoring();
                    return true;
                }
                return false;

            }
        });


        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters, and with it clears any selection made before.
                startConnectivityMonitoring();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // The router type picks the source of the list; a type with no case below leaves timeZones
        // empty and sets no adapter.
        DeviceModels.DeviceType deviceInfo = DeviceModels.parseDeviceType(appPreferences.getRouterType());

        switch (deviceInfo) {
            case INTEL_DEVICE:

                // The order matters, since onClickDone stores the index here plus one. For
                // example, "UTC-10 : Hawaii" at index 2 is stored as 3.
                timeZones = new String[]{
                        "UTC-12 : Kwajalein", "UTC-11 : Midway Island, Samoa", "UTC-10 : Hawaii", "UTC-9 : Alaska",
                        "UTC-8 : Pacific Time (USA & Canada)", "UTC-7 : Arizona", "UTC-7 : Mountain Time (USA & Canada)",
                        "UTC-6 : Mexico", "UTC-6 : Centra Time (USA & Canada)", "UTC-5 : Indiana East, Colombia, Panama",
                        "UTC-5 : Eastern Time (USA & Canada)", "UTC-4 : Bolivia, Venezuela",
                        "UTC-4 : Atlantic Time (Canada), Brazil West", "UTC-3.5 : Newfoundland", "UTC-3 : Guyana",
                        "UTC-3 : Brazil East, Greenland", "UTC-2 : Mid-Atlantic", "UTC-1 : Azores",
                        "UTC+0 : Gambia, Liberia, Morocco", "UTC+0 : England", "UTC+1 : Tunisia",
                        "UTC+1 : France, Germany, Italy", "UTC+2 : South Africa", "UTC+2 : Greece, Ukraine, Romania, Turkey",
                        "UTC+3 : Iraq, Jordan, Kuwait", "UTC+4 : Armenia", "UTC+5 : Pakistan, Russia",
                        "UTC+5.5 : Mumbai, Kolkata, Chennai, New Delhi", "UTC+6 : Bangladesh, Russia",
                        "UTC+7 : Thailand, Russia", "UTC+8 : China, Hong Kong, Australia Western",
                        "UTC+8 : Singapore, Taiwan, Russia", "UTC+9 : Japan, Korea", "UTC+10 : Guam, Russia",
                        "UTC+10 : Australia", "UTC+11 : Solomon Islands", "UTC+12 : Fiji", "UTC+12 : New Zealand"
                };

                // Arrays.asList gives a fixed-size view of the array, which is only read for
                // display.
                showZones(Arrays.asList(timeZones));
                break;

            case RDK_DEVICE:

                // No list is shown yet; it is displayed when the reply reaches onTaskResult.
                isSessionExpired();

                break;

            case SBR_DEVICE:

                timeZones = new String[]{
                        "(GMT-12:00) Eniwetok,Kwajalein", "(GMT-11:00) Midway Island,Samoa", "(GMT-10:00) Hawaii",
                        "(GMT-09:00) Alaska", "(GMT-08:00) Pacific Time(USA, Canada); " + "Tijuana",
                        "(GMT-07:00) Arizona", "(GMT-07:00) Mountain Time(USA, Canada)", "(GMT-06:00) Central Time(USA, Canada)",
                        "(GMT-06:00) Mexico City, Tegucigalpa", "(GMT-06:00) Saskatchewan",
                        "(GMT-05:00) Bogota, Lima, Quito", "(GMT-05:00) Eastern Time(USA, Canada)",
                        "(GMT-05:00) Indiana(East)", "(GMT-04:00) Atlantic Time(Canada)", "(GMT-04:00) Caracas, La Paz",
                        "(GMT-04:00) Santiago", "(GMT-03:30) Newfoundland", "(GMT-03:00) Brasilia",
                        "(GMT-03:00) Buenos Aires, Georgetown", "(GMT-02:00) Mid-Atlantic",
                        "(GMT-01:00) Azores, Cape Verde Is.", "(GMT) Casablanca, Monrovia",
                        "(GMT) Greenwich Mean Time : Edinburgh, London", "(GMT+01:00) Amsterdam, Berlin, Rome, Vienna",
                        "(GMT+01:00) Belgrade, Budapest, Prague", "(GMT+01:00) Brussels, Copenhagen, Madrid, Paris",
                        "(GMT+01:00) Sarajevo, Skopje, Sofija, Warsaw", "(GMT+02:00) Athens, Istanbul, Minsk",
                        "(GMT+02:00) Bucharest", "(GMT+02:00) Cairo", "(GMT+02:00) Harare, Pretoria",
                        "(GMT+02:00) Helsinki, Riga, Tallinn", "(GMT+02:00) Israel", "(GMT+03:00) Baghdad, Kuwait, Riyadh",
                        "(GMT+03:00) Moscow, St. Petersburg, Volgograd", "(GMT+03:00) Nairobi", "(GMT+03:30) Tehran",
                        "(GMT+04:00) Abu Dhabi, Muscat", "(GMT+04:00) Baku, Tbilisi", "(GMT+04:30) Kabul",
                        "(GMT+05:00) Ekaterinburg", "(GMT+05:00) Islamabad, Karachi, Tashkent",
                        "(GMT+05:30) Bombay, Calcutta, Madras, Delhi", "(GMT+06:00) Almaty, Dhaka",
                        "(GMT+06:00) Colombo", "(GMT+07:00) Bangkok, Hanoi, Jakarta",
                        "(GMT+08:00) Beijing, Chongqing, Hong Kong", "(GMT+08:00) Perth", "(GMT+08:00) Singapore",
                        "(GMT+08:00) Taipei", "(GMT+09:00) Osaka, Sapporo, Tokyo", "(GMT+09:00) Seoul",
                        "(GMT+09:00) Yakutsk", "(GMT+09:30) Adelaide", "(GMT+09:30) Darwin", "(GMT+10:00) Brisbane",
                        "(GMT+10:00) Canberra, Melbourne, Sydney", "(GMT+10:00) Guam, Port Moresby", "(GMT+10:00) Hobart",
                        "(GMT+10:00) Vladivostok", "(GMT+11:00) Magadan, Solomon Is, New Caledonia",
                        "(GMT+12:00) Auckland, Wellington", "(GMT+12:00) Fiji, Kamchatka, Marshall Is."


                };
                // Same path as INTEL, but onClickDone's index refers to this longer list.
                showZones(Arrays.asList(timeZones));

                break;
        }


    }

    /**
     * The adapter reports a pick: the name, and its position in the list currently shown.
     */
    @Override
    public void onNameAssigned(int position, String name) {
        selectedTimeZone = name;
        selectedIndex = position;
    }

    /**
     * Records the name and position the same way as onNameAssigned, after hiding the keyboard.
     */
    @Override
    public void onNameRemoved(int position, String name) {
        HomeUtils.hideKeyboard(this);
        selectedTimeZone = name;
        selectedIndex = position;

    }

    /**
     * Filters timeZones by a case-insensitive substring match on the trimmed search text. For
     * example, " tokyo" becomes "tokyo" and matches "(GMT+09:00) Osaka, Sapporo, Tokyo". Empty
     * text restores the full list.
     */
    private void startConnectivityMonitoring() {
        String mStr = etSearchText.getText().toString();

        if (!TextUtils.isEmpty(mStr)) {
            filteredTimeZones.clear();
            // Both branches reset the selection to the prompt text and -1, so anything picked
            // before the list changed must be picked again before Done is accepted.
            selectedTimeZone = getString(R.string.select_timezone);
            selectedIndex = -1;
            for (String time : timeZones) {

                // Only the query is trimmed and lowercased; each entry is only lowercased, so
                // inner spaces in the query must match exactly.
                if (time.toLowerCase().contains(mStr.toLowerCase().trim())) {
                    filteredTimeZones.add(time);
                }
            }

            // A query matching nothing shows an empty list.
            showZones(filteredTimeZones);

        } else {

            selectedTimeZone = getString(R.string.select_timezone);
            selectedIndex = -1;
            showZones( Arrays.asList(timeZones));
        }
    }

    /**
     * Builds a fresh adapter for the given list. The first one starts from
     * AppStatusApplication.timeZonePrompt, the last saved choice. Later ones start from the
     * previous adapter's selected zone, so the highlight survives filtering.
     */
    private void showZones( List<String> zones) {

        String zoneString = AppStatusApplication.timeZonePrompt;
        if(adapter != null) {
            zoneString =  adapter.getSelectedZone();
        }
        adapter = new TimeZoneAdapter(this, this, zones, zoneString);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rcLocationList.setLayoutManager(layoutManager);
        rcLocationList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    public void onClickBack(View view) {
        finish();
    }

    /**
     * Looks up the chosen name in the full timeZones array, not the filtered one, so the stored
     * index does not depend on the search. Without the automatic entry it stores index+1; with it,
     * it stores the index itself. An RDK pick of the automatic entry at 0 therefore stores 0.
     */
    public void onClickDone(View view) {
        HomeUtils.hideKeyboard(this);
        if (selectedIndex >= 0) {
            // indexOf returns -1 if the name is absent from timeZones, which would give 0, or -1
            // when automaticAdded is set.
            int  id = Arrays.asList(timeZones).indexOf(selectedTimeZone);
            AppStatusApplication.timeZonePrompt = selectedTimeZone;
            AppStatusApplication.selectedTimeZoneIndex =  id + (automaticAdded ? 0 : 1);

            System.out.println("currentTimeZone   "+selectedTimeZone + " Timezon id :: "+ id);
            finish();
        } else {
           // Shown when nothing has been picked since the last list change; the screen stays open.
           String mStrMessage = getString(R.string.time_zone_error);
            AppStatusApplication.getInstance().showSuccessMessage(this,mStrMessage,false);


        }
    }
    /**
     * Lets the adapter close any dialog it opened before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null) {
            adapter.dismissDialog();
        }
    }

    /**
     * Handles only replies tagged TIME_ZONE_ALL. It reads the fetched list from
     * AppStatusApplication.pendingStrings; an empty list leaves the screen empty.
     */
    @Override
    public void onTaskResult(String type, String result) {
        if (type.equals("TIME_ZONE_ALL")) {

            startInactivityTimer("From: TimeZoneTag - TimeZoneTagTask --> " + TAG);
            HomeUtils.dismissAllDialogs();

            if(AppStatusApplication.pendingStrings.size() > 0) {

                if(DeviceModels.parseDeviceType(appPreferences.getRouterType()) == DeviceType.RDK_DEVICE) {

                    automaticAdded = true;
                    String mAutomatic = getString(R.string.time_zone_automatic);
                    // Adds the automatic entry only if it is not already first, so a repeated
                    // reply does not insert it twice.
                    if(!mAutomatic.equals(AppStatusApplication.pendingStrings.get(0))) {
                        AppStatusApplication.pendingStrings.add(0, mAutomatic);
                    }
                }
                // Copies the list into timeZones so filtering and the lookup in onClickDone use
                // the fetched entries.
                timeZones = AppStatusApplication.pendingStrings.toArray(new String[AppStatusApplication.pendingStrings.size()]);
                // The adapter gets the shared list itself, not the array copy.
                showZones(AppStatusApplication.pendingStrings);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen under the name "TimeZone List Screen".
        AppStatusApplication.getInstance().setCurrentScreen(this, "TimeZone List Screen", null);
    }

    /**
     * Requests the list of time zones from the router.
     */

    private void isSessionExpired() {

        // The tag "TIME_ZONE_ALL" routes the reply back to onTaskResult here, with the wait
        // message shown while it runs.
        RouterRequestBuilder requestBuilder = new RouterRequestBuilder(this);
        String timeZoneUrl = requestBuilder.timeZoneListUrl();

        RouterApiClient mService = new RouterApiClient(this,
                this, timeZoneUrl, "TIME_ZONE_ALL", this.getApplicationContext().getString(R.string.task_wait_message));
        mService.invokeGetRequest(true,false);
    }
}
