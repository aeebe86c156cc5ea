/*
 * Polls the router's speed-test status on a main-thread Handler. start schedules the first request
 * after interval seconds, and each answer to onTaskResult schedules the next, so requests never
 * overlap and each gap runs from one answer to the next request. uploadDone moves the poller from
 * the upload phase to the download phase. stop, an "ERROR" reply or the end of the download ends
 * polling.
 */
package com.calbevel.ARRISHomeAssure.speedTestServices;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.callbacks.SpeedTestListener;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.DetailRow;

import java.util.ArrayList;

/**
 * Follows the internet speed test that the router runs: every interval seconds it reads the
 * router's status and reports the upload rate (onProgress), the switch to download
 * (onProbeResult), the download rate (onSpeedMeasured) and the end (onTestFinished), in Mbit/s.
 */
public class OoklaTestScheduler implements TaskCallback {
    private static final String TAG = "OOKLA_SPEED_TEST_ALL";
    private final Activity activity;
    private final int interval;
    private final SpeedTestListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean uploadDone;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // A poll already dequeued when stop runs still sees running false and sends nothing.
            if (running) {
                new RouterApiClient(activity, OoklaTestScheduler.this, new RouterRequestBuilder(activity).ooklaSpeedTestStatusUrl(), TAG, "")
                        .invokeGetRequest(false, false);
            }
        }
    };

    public OoklaTestScheduler(Activity activity, int interval, SpeedTestListener listener) {
        this.activity = activity;
        this.interval = interval;
        this.listener = listener;
    }

    public void start() {
        // Calling stop first drops any poll still queued from an earlier run, so a restart doesn't
        // poll twice.
        stop();
        running = true;
        uploadDone = false;
        handler.postDelayed(poll, interval * 1000L);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(poll);
    }

    @Override
    public void onTaskResult(String tag, String result) {
        // Answers that arrive after stop, and those to other requests sharing this callback, are
        // ignored.
        if (!running || !TAG.equals(tag)) return;
        if ("ERROR".equalsIgnoreCase(result)) {
            stop();
            listener.onTestFinished(false, true);
            return;
        }
        // The figures come from the first row of the application's gateway list; with no rows the
        // reply is skipped and polling continues.
        ArrayList<DetailRow> rows = AppStatusApplication.getGatewayList();
        if (rows != null && !rows.isEmpty()) {
            DetailRow row = rows.get(0);
            if (!uploadDone) {
                listener.onProgress(mbps(row.getUploadSpeed()));
                // An upstream percent of 100 or more ends the upload phase, so the next reply
                // reports download.
                if (percent(row.getUpstreamPercent()) >= 100) {
                    uploadDone = true;
                    listener.onProbeResult(true);
                }
            } else {
                listener.onSpeedMeasured(mbps(row.getDownloadSpeed()));
                if (percent(row.getDownstreamPercent()) >= 100) {
                    stop();
                    listener.onTestFinished(true, false);
                    return;
                }
            }
        }
        handler.postDelayed(poll, interval * 1000L);
    }

    /**
     * Converts bits per second to Mbit/s: "12500000" gives 12.5, and text that isn't a number
     * gives 0.
     */
    private static double mbps(String bitsPerSecond) {
        try {
            return Double.parseDouble(bitsPerSecond) / 1000000.0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Unparsable text counts as 0 percent, so the phase keeps running.
     */
    private static double percent(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
