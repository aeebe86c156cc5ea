/*
 * A fragment with the same listener and callback types as NetworkMapExpandableFragment, whose
 * callbacks do nothing. Its list is a RecyclerView bound by NetworkMapFragment_ViewBinding.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.app.Fragment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.utils.FlagCallback;

public class NetworkMapFragment extends Fragment implements NetworkMapListener, TaskCallback, FlagCallback {

    RecyclerView rcNwMapList;
    TextView tvNoRecords;

    @Override
    public void onTaskResult(String tag, String result) {
    }

    @Override
    public void onFlagsChanged(boolean connected, boolean isHomeFragForeground) {
    }
}
