/*
 * Shows the devices found in the network map so the user can pick which ones belong to the
 * parental profile being edited. onCreate binds the views and starts an API task named NETWORKMAP.
 * When that task completes, onTaskResult decides by gateway model whether to read
 * NetworkDevice.groupsByName, and populateDevices flattens the children of every parent node into one list
 * for the RecyclerView. Search rebuilds the list from that flattened copy, the adapter reports
 * selections through onDeviceSelected, and save writes the chosen devices into
 * EditParentalProfileActivity's currentProfile.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.NetworkDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.DeviceSelectionListener;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.MultiChooseDeviceAdapter;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public class AddConnectedDeviceActivity extends BaseActivity implements TaskCallback, DeviceSelectionListener {


    /**
     * Holds the parent nodes of the map, gateway first; allDevices holds their children, which are
     * the rows shown and searched.
     */
    private ArrayList<NetworkNode> networkMapItems = new ArrayList<>();
    private List<NetworkNode> allDevices = new ArrayList<>();

    private AppPreferences preferences;
    /**
     * Replaced as a whole from the adapter on each selection callback and written to the profile
     * as it stands on save; if nothing was ever selected, the profile gets an empty list.
     */
    private ArrayList<NetworkNode> selectedDevices = new ArrayList<>();
    private MultiChooseDeviceAdapter adapter;

    RecyclerView rcNwMapList;
    EditText etSearchText;
    ImageView btnCancel;
    TextView tvTitle;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_connected_devices);

        ButterKnife.bind(this);
        AddConnectedDeviceActivity.this.initViews();
        loadNetworkMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        preferences = new AppPreferences(this);
        tvTitle.setText(R.string.add_device_title);
        saveButton.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    public void onPerformSearch(CharSequence searchTerm) {
        filterDevices();
    }

    public void onClickBack() {
        finish();
    }

    /**
     * EditParentalProfileActivity.currentProfile must already be set, since the static field is
     * dereferenced directly.
     */
    public void onClickSave() {
        EditParentalProfileActivity.currentProfile.setDevices((List) selectedDevices);
        finish();
    }

    /**
     * Matches the trimmed search text as a case-insensitive substring of each device name. An
     * empty box shows every device, and so does one holding only spaces, because it trims to an
     * empty string that every name contains.
     */
    private void filterDevices() {

        String searchStr = etSearchText.getText().toString();

        if ((!TextUtils.isEmpty(searchStr))) {

            List<NetworkNode> searchedList = new ArrayList<NetworkNode>();

            //To ignore the text search case
            for (NetworkNode nwMapEco : allDevices) {
                if (nwMapEco.getTitle().toLowerCase().contains(searchStr.toLowerCase().trim())) {
                    searchedList.add(nwMapEco);
                }
            }
            showDevices(searchedList);

        } else
            showDevices(allDevices);
    }

    private void populateDevices() {
        // A fresh list plus a cleared parent list mean that a repeated load replaces the earlier
        // results instead of adding duplicates.
        allDevices = new ArrayList<>();
        networkMapItems.clear();
        for (NetworkNode nwMapItem : NetworkDevice.groupsByName.keySet()) {
            allDevices.addAll(NetworkDevice.groupsByName.get(nwMapItem));
            nwMapItem.setChildren(NetworkDevice.groupsByName.get(nwMapItem));
            if (nwMapItem.getDevice().getModel().equalsIgnoreCase("gateway")) {
                networkMapItems.add(0, nwMapItem);
            } else {
                networkMapItems.add(nwMapItem);
            }
        }
        showDevices(allDevices);
    }

    private void loadNetworkMap() {
        // Clearing the cache first makes populateDevices read only the result of this request; the
        // task name must match the one checked in onTaskComplete.
        NetworkDevice.groupsByName.clear();

        RouterApiClient task = new RouterApiClient(this, this, new RouterRequestBuilder(this).networkMapUrl(),
                "NETWORKMAP", getString(R.string.task_wait_message));
        task.invokeGetRequest(true, false);
    }

    @Override
    public void onDeviceSelected(NetworkNode item) {
        selectedDevices = adapter.getSelectedDevices();
    }

    /**
     * Builds a new adapter on every call, so each search starts the list over; selectedDevices
     * survives because only onDeviceSelected changes it.
     */
    private void showDevices(List<NetworkNode> listItems) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        adapter = new MultiChooseDeviceAdapter(this, listItems, true);
        rcNwMapList.setLayoutManager(layoutManager);
        rcNwMapList.setItemAnimator(new DefaultItemAnimator());
        rcNwMapList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskResult(final String task, String message) {

        if (task.equalsIgnoreCase("NETWORKMAP")) {

            // RDK gateways always use the cached map, while Intel ones use it only when the
            // application's content type mentions json, and any exception there is printed and
            // swallowed. The progress dialog is hidden in every case, and other task names are
            // ignored.
            switch (DeviceModels.parseDeviceType(preferences.getRouterType())) {

                case RDK_DEVICE:
                    populateDevices();
                    break;
                case INTEL_DEVICE:
                    try {

                        if (AppStatusApplication.getInstance().getContentType().toLowerCase().contains("json")) {
                            populateDevices();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            HomeUtils.dismissAllDialogs();
        }

    }

    protected boolean searchEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            filterDevices();
            return true;
        } else
            return false;
    }
}
