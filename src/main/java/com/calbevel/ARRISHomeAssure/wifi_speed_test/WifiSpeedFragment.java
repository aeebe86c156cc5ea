/*
 * Runs a speed test and shows its samples as a live line chart and a star rating. A start click
 * takes one of two paths, chosen by isWifiConnected(). On the first, it asks the router to begin
 * an iperf test and, on an "Ok" reply, starts an IperfTestRunner whose levels reach
 * onLevelChanged. On the second, it starts UDPDiscardProtocolService and samples the device's
 * transmitted byte count once a second. Each sample passes through updateSpeed into speedSamples
 * and totalSpeed and redraws the chart, and stopSpeedTest ends either path and rates the average.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.callbacks.ToggleListener;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.speedTestServices.IperfTestRunner;
import com.calbevel.ARRISHomeAssure.speedTestServices.UDPDiscardProtocolService;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Collections;

public class WifiSpeedFragment extends Fragment implements ToggleListener, TaskCallback {

    TextView mCurrentSpeedTextView;
    private LinearLayout chartContainer;
    private ImageView routerImage;
    ImageView ivStar4k;
    ImageView ivStarHD;
    ImageView ivStarGames;
    ImageView ivStarEmail;
    TextView startStopButton;
    TextView btnSave;
    TextView tvGateway;
    /**
     * One int per sample in arrival order. Its index is the chart x value, and its size drives the
     * axis window, the ten-sample stop and the average.
     */
    private ArrayList<Integer> speedSamples;
    private Handler handler;
    /**
     * Device transmit byte count at the previous sampler tick, used as the baseline for the next
     * one-second difference.
     */
    private long lastTxBytes;
    private Runnable speedSampler;
    /**
     * Set to 1 in onCreate and clearChart and incremented after each sample, so the tenth sample
     * sees 10.
     */
    private int sampleCount;
    private com.calbevel.ARRISHomeAssure.chart.touch.model.ChartData chartData;
    private com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle lineStyle;
    private com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig chartConfig;
    private com.calbevel.ARRISHomeAssure.chart.touch.model.DataSeries dataSeries;
    private com.calbevel.ARRISHomeAssure.chart.touch.ChartView chartView;
    private float currentSpeed = 0;
    /**
     * Sum of currentSpeed over all samples since the last resetUi. showResults divides it by the
     * sample count, and the label shows it divided by 10.
     */
    private float totalSpeed = 0;
    private float averageSpeed = 0;
    private int starRating = 0;
    LinearLayout lySpeedTextValues;
    private AppPreferences deviceInfo;
    /**
     * True from a start click until stopSpeedTest. It guards against a second start and gates the
     * save button, the history button and iperf reply handling.
     */
    private boolean testRunning;
    private BroadcastReceiver wifiReceiver;
    /**
     * Set by wifiReceiver from the connectivity broadcast. It is separate from isWifiConnected(),
     * which reads the device list instead.
     */
    private boolean wifiConnected;
    private IperfTestRunner speedTestController;
    private ArrayList<CapabilityInfo> deviceInfoList;
    private DashboardListener dashboardListener;
    private MainActivity mainActivity;


    /**
     * Posts the iperf command with numParallel as text under the task name IPERF_SPEED_TEST, and
     * onTaskResult matches its reply on that name. stopSpeedTest also calls this, passing
     * AppConstants.timeoutOption.
     */
    private void startIperfTest(int numParallel) {
        new RouterApiClient(mainActivity, this, new RouterRequestBuilder(mainActivity).iperfSpeedTestUrl(), "IPERF_SPEED_TEST", getResources().getString(R.string.task_wait_message))
                .invokePostRequestWithOutParams(true, true, false, new RouterRequestBuilder(mainActivity).iperfSpeedTestRequest(AppStatusApplication.getInstance().buildIperfCommand(), numParallel + ""));
    }

    /**
     * The parameter is either a runner level, used as the speed directly, or a previous transmit
     * byte count from which the speed is derived.
     */
    private void updateSpeed(double lastTxBytes) {
        double lastSpeed;

        if (isWifiConnected()) {
            lastSpeed = lastTxBytes;
        } else {
            Double totalTraffic = Double.valueOf(TrafficStats.getTotalTxBytes() - lastTxBytes);
            // When the text of the byte difference contains e8, in any case, the sample is
            // recorded as zero.
            if ((totalTraffic + "").toLowerCase().contains("e8")) {
                lastSpeed = 0;
            } else {
                // With a one-second tick, a difference of 2,621,440 bytes gives 2621440 * 8 /
                // 1048576 = 20.
                lastSpeed = totalTraffic * 8d / (1024 * 1024);
            }
        }

        // Stored as a float, so the fractional part of the speed is kept.
        currentSpeed = (float) lastSpeed;
        // sampleCount is checked before the increment at the end, so on the runner path the label
        // is posted totalSpeed / 10 at the 10th, 20th and later samples.
        if (isWifiConnected() && sampleCount % 10 == 0) {
            mCurrentSpeedTextView.post(new Runnable() {
                @Override
                public void run() {
                    mCurrentSpeedTextView.setText((totalSpeed / 10) + "");
                }
            });
        }
        // The list keeps the truncated int, so 12.7 is charted as 12 while totalSpeed adds the
        // full 12.7.
        speedSamples.add((int) lastSpeed);
        totalSpeed = totalSpeed + currentSpeed;
        drawChart();
        sampleCount++;
    }

    /**
     * Rates the finished run from the mean sample and enables saving. The rating and average set
     * here are what clickBtnSave passes on.
     */
    private void showResults() {
        Animation animZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        Animation animZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        ivStarEmail.startAnimation(animZoomIn);
        ivStarGames.startAnimation(animZoomIn);
        ivStarHD.startAnimation(animZoomIn);
        ivStar4k.startAnimation(animZoomIn);
        ivStarEmail.startAnimation(animZoomOut);
        ivStarGames.startAnimation(animZoomOut);
        ivStarHD.startAnimation(animZoomOut);
        ivStar4k.startAnimation(animZoomOut);

        // The average divides the total by the number of samples that were summed.
        averageSpeed = speedSamples.isEmpty() ? 0 : totalSpeed / speedSamples.size();

        // Example: totalSpeed 120 over 10 samples gives 12.0, which falls in the over-5 band and
        // lights two stars. An average of exactly 0 matches no band, so the stars keep the off
        // state that resetUi set.
        if (averageSpeed > 25.0) {
            starRating = 4;
            ivStarEmail.setImageResource(R.drawable.ic_star_on);
            ivStarGames.setImageResource(R.drawable.ic_star_on);
            ivStarHD.setImageResource(R.drawable.ic_star_on);
            ivStar4k.setImageResource(R.drawable.ic_star_on);
        } else if (averageSpeed > 15.0) {
            starRating = 3;
            ivStarEmail.setImageResource(R.drawable.ic_star_on);
            ivStarGames.setImageResource(R.drawable.ic_star_on);
            ivStarHD.setImageResource(R.drawable.ic_star_on);
            ivStar4k.setImageResource(R.drawable.ic_star_off);
        } else if (averageSpeed > 5.0) {
            starRating = 2;
            ivStarEmail.setImageResource(R.drawable.ic_star_on);
            ivStarGames.setImageResource(R.drawable.ic_star_on);
            ivStarHD.setImageResource(R.drawable.ic_star_off);
            ivStar4k.setImageResource(R.drawable.ic_star_off);
        } else if (averageSpeed > 0) {
            starRating = 1;
            ivStarEmail.setImageResource(R.drawable.ic_star_on);
            ivStarGames.setImageResource(R.drawable.ic_star_off);
            ivStarHD.setImageResource(R.drawable.ic_star_off);
            ivStar4k.setImageResource(R.drawable.ic_star_off);
        }
        btnSave.setEnabled(true);
        btnSave.setBackgroundResource(R.drawable.rounded_button_orange);


        // The application's extras bundle carries the average as text, for example "12.0 Mbps",
        // into the completion event.
        Bundle wifiSpeedBundle = AppStatusApplication.getInstance().getExtras();
        wifiSpeedBundle.putString("wifi_speed",averageSpeed+" Mbps");
        AppStatusApplication.getInstance().logEventBundle("wifi_speed_test_completed", wifiSpeedBundle);

    }

    /**
     * Replaces the runner built in onCreate with one using the given interval and this fragment as
     * listener, then starts it. stopSpeedTest stops whichever runner this field holds.
     */
    private void startSpeedService(int interval) {
        speedTestController = new IperfTestRunner(mainActivity, 10, 2, interval, this);
        speedTestController.start();
    }

    /**
     * True only when the device list has a first entry whose value is "1", ignoring case. A null
     * list, an empty list or any other value gives false and selects the transmit-byte path.
     */
    private boolean isWifiConnected() {

        if (deviceInfoList != null && deviceInfoList.size() > 0 && deviceInfoList.get(0).getValue().equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    /**
     * Zeroes the speeds, hides the speed values and turns all four stars off. It leaves
     * speedSamples and sampleCount to clearChart.
     */
    private void resetUi() {
        currentSpeed = 0;
        totalSpeed = 0;
        lySpeedTextValues.setVisibility(View.INVISIBLE);
        ivStarEmail.setImageResource(R.drawable.ic_star_off);
        ivStarGames.setImageResource(R.drawable.ic_star_off);
        ivStarHD.setImageResource(R.drawable.ic_star_off);
        ivStar4k.setImageResource(R.drawable.ic_star_off);
        btnSave.setBackgroundResource(R.drawable.rounded_button_dark_grey);
    }

    /**
     * Configures the line style and chart, seeds the series with a single (0, 0) point and puts a
     * new chart view in the container. It needs the objects created in onCreateView to exist
     * first.
     */
    private void setupChart() {
        lineStyle.setColor(getResources().getColor(R.color.graphBlueLineColor));
        lineStyle.setDisplayChartValues(false);
        lineStyle.setShowLegendItem(true);
        lineStyle.setLineWidth((float) 7);
        chartConfig.setShowLegend(false);
        chartConfig.setShowLabels(false);
        lineStyle.setFillPoints(true);
        lineStyle.setPointStyle(com.calbevel.ARRISHomeAssure.chart.touch.charts.PointStyle.POINT);
        mCurrentSpeedTextView.setText("0");
        chartConfig.setZoomButtonsVisible(false);
        chartConfig.setZoomEnabled(false, false);
        chartConfig.setShowAxes(true);
        chartConfig.setShowGridX(false);
        chartConfig.setShowGridY(false);
        chartConfig.setExternalZoomEnabled(false);
        chartConfig.setAntialiasing(true);
        chartConfig.setFitLegend(false);
        chartConfig.setShowCustomTextGrid(false);
        chartConfig.setPanEnabled(false, false);
        chartConfig.setZoomButtonsVisible(false);
        chartConfig.setZoomEnabled(false, false);
        chartConfig.setApplyBackgroundColor(true);
        chartConfig.setInScroll(true);
        chartConfig.setClickEnabled(true);
        chartConfig.setXLabels(30);
        chartConfig.setYLabels(0);
        chartConfig.setMarginsColor(getResources().getColor(R.color.transparent_background));
        chartConfig.setXRoundedLabels(true);
        chartConfig.setPointSize(2.0f);
        chartConfig.setLabelsTextSize(4.0f);
        chartConfig.setMargins(new int[]{40, 10, 10, 30});
        chartConfig.addSeriesRenderer(lineStyle);
        dataSeries.add(0, 0);
        chartData.addSeries(dataSeries);
        chartContainer.removeAllViews();
        chartView = com.calbevel.ARRISHomeAssure.chart.touch.ChartFactory.createView(getActivity(), chartData, chartConfig);
        chartContainer.addView(chartView);
    }


    /**
     * Returns the chart to its starting state before a run. It sets sampleCount back to 1, empties
     * the samples, reduces the series to the (0, 0) point and creates a fresh view from it.
     */
    private void clearChart() {
        lineStyle.setColor(Color.BLACK);
        sampleCount = 1;
        chartConfig.setXAxisMin(0.0);
        chartConfig.setYAxisMin(0.0);
        speedSamples.clear();
        dataSeries.clear();

        dataSeries.add(0,0);
        chartData.clear();
        chartData.addSeries(this.dataSeries);
        mCurrentSpeedTextView.setText("0");
        chartContainer.removeAllViews();
        chartView = com.calbevel.ARRISHomeAssure.chart.touch.ChartFactory.createView(getActivity(), chartData, chartConfig);
        chartContainer.addView(chartView);
        chartView.refresh();
    }


    private void startSpeedTestRun() {

        int interval = AppConstants.parallelStreams;
        startIperfTest(interval);
    }

    /**
     * Rebuilds the whole series from speedSamples on every sample, using the sample index as x. It
     * then replaces the chart view with a newly created one.
     */
    private void drawChart() {
        lineStyle.setColor(getResources().getColor(R.color.graphBlueLineColor));
        dataSeries.clear();

        for (int i = 0; i < speedSamples.size(); i++) {
            dataSeries.add(i, speedSamples.get(i));
        }
        chartData.clear();
        chartData.addSeries(this.dataSeries);
        updateChartAxis();
        updateChartRange();
        mCurrentSpeedTextView.setText(currentSpeed + "");
        chartContainer.removeAllViews();
        chartView = com.calbevel.ARRISHomeAssure.chart.touch.ChartFactory.createView(getActivity(), chartData, chartConfig);
        chartContainer.addView(chartView);
        chartView.refresh();
    }

    private void updateChartAxis() {
        // After nine samples, the window moves on to show the last nine. Before that, it is fixed
        // at 0 to 8.
        double maxAxis = speedSamples.size();
        // Example: with 12 samples the x range is 3 to 11, the indices of the last nine samples.
        if (maxAxis > 9) {
            chartConfig.setXAxisMin(maxAxis - 9);
            chartConfig.setXAxisMax(maxAxis - 1);
        } else {
            chartConfig.setXAxisMin(0.0);
            chartConfig.setXAxisMax(8.0);
        }
    }

    private void updateChartRange() {
        // speedSamples is not empty here, because updateSpeed adds a sample before drawing. The
        // headroom is a fifth of the maximum in integer arithmetic, so a maximum of 23 gives 23 +
        // 4 = 27.
        int sampleMax = Collections.max(speedSamples);
        chartConfig.setYAxisMin(0.0);
        chartConfig.setYAxisMax((double) (sampleMax + (sampleMax / 5)));
    }

    /**
     * Ends whichever path onStartStopClicked chose, using the same isWifiConnected() test. It then
     * re-enables the start button, rates the run and restarts the inactivity timer.
     */
    void stopSpeedTest() {

        if (!isWifiConnected()) {
            getActivity().stopService(new Intent(getActivity(), UDPDiscardProtocolService.class));
            // Removing the sampler here also cancels the tick it queued just before calling this
            // at ten samples.
            handler.removeCallbacks(speedSampler);
        } else {
            // This request passes AppConstants.timeoutOption as its parallel count. If its reply
            // arrives after testRunning is cleared below, onTaskResult does not treat it as a
            // start.
            startIperfTest(AppConstants.timeoutOption);
            speedTestController.stop();
        }

        startStopButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_orange));
        startStopButton.setTextColor(getResources().getColor(R.color.textWhite));
        startStopButton.setEnabled(true);
        showResults();
        mainActivity.startInactivityTimer("From: stopPumpingService --> " + HomeUtils.TAG);
        testRunning = false;
    }

    /**
     * Runner callback: the level is taken as the speed sample.
     */
    @Override
    public void onLevelChanged(double level) {
        updateSpeed(level);
    }

    /**
     * Starts a run only when the receiver has seen a connection, and otherwise shows a
     * connectivity dialog. A click during a run stops it.
     */
    public void onStartStopClicked(View view) {

        if (!testRunning) {
            if (wifiConnected) {
                startStopButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_dark_grey));
                startStopButton.setTextColor(getResources().getColor(R.color.textWhite));
                startStopButton.setEnabled(false);
                // The device-list check picks the path. It is either iperf through the router, or
                // the UDP service with a one-second sampler that starts from the current transmit
                // byte count.
                if (isWifiConnected()) {
                    startSpeedTestRun();
                } else {
                    getActivity().startService(new Intent(getActivity(), UDPDiscardProtocolService.class));
                    lastTxBytes = TrafficStats.getTotalTxBytes();
                    handler.postDelayed(speedSampler, 1000);
                }


                // onTaskResult starts the runner only while this is true.
                testRunning = true;

                mainActivity.stopInactivityTimer("From: startSpeedTest --> " + HomeUtils.TAG);

            } else {
                AppStatusApplication.getInstance().showConnectivityDialog(getActivity(), getActivity().getResources().getString(R.string.network_error_message));
            }
        } else {
            stopSpeedTest();
        }
    }

    @Override
    public void onTaskResult(String taskname, String response) {
        // Replies are dropped while the fragment is not visible. Either session error text goes to
        // MainActivity. Otherwise only an IPERF_SPEED_TEST reply during a run is handled: "Ok"
        // starts the runner, and anything else shows the busy message and ends the run.
        if (isVisible()) {
            if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_error_message)) || response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.mobileapp_not_supported))) {
                mainActivity.handleSessionError(response, getActivity());
            } else {
                if (taskname.equalsIgnoreCase("IPERF_SPEED_TEST") && testRunning) {
                    if (response.equalsIgnoreCase("Ok")) {
                        startSpeedService(AppConstants.pollInterval);
                    } else {
                        WifiSpeedFragment.this.mainActivity.showSuccessMessage(mainActivity, WifiSpeedFragment.this.getString(R.string.iperf_server_busy), false);
                        // Clearing testRunning before stopSpeedTest means the reply to the stop
                        // request it sends is not handled as another start.
                        testRunning = false;
                        stopSpeedTest();
                    }
                }
            }

        }
    }

    @Override
    public void onEnabledChanged(boolean value) {
        // Any change the runner reports ends the run, whatever the value.
        stopSpeedTest();

    }

    @Override
    public void onActiveChanged(boolean value) {

    }

    @Override
    public void onThresholdChanged(double threshold) {

    }

    /**
     * During a run this only stops it. Otherwise the chart is cleared before the start so that
     * sampleCount and speedSamples begin fresh, and resetUi runs after it to zero the totals and
     * stars before the values layout is shown.
     */
    public void buttonclick(View view) {
        if (testRunning) {
            onStartStopClicked(view);
            return;
        }
        clearChart();
        onStartStopClicked(view);
        resetUi();
        lySpeedTextValues.setVisibility(View.VISIBLE);
    }

    /**
     * Ignored during a run. A positive totalSpeed means at least one nonzero sample, and then the
     * rating and average from showResults go to the save screen. Otherwise a toast asks for a test
     * first.
     */
    public void clickBtnSave() {
        if (!testRunning) {
            if (totalSpeed > 0) {
                Intent intent = new Intent(getActivity(), WifiSpeedSaveActivity.class);
                intent.putExtra("keySignal", starRating);
                intent.putExtra("keySpeed", averageSpeed);
                intent.putExtra("fromNewSpeedTest", false);
                getActivity().startActivity(intent);
            } else {
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.start_speedtest), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * The host must implement DashboardListener or a RuntimeException is thrown. mainActivity is
     * set only when the host is a MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.log("NetMonitorApp", "******************** ");
        if (activity instanceof DashboardListener) {
            dashboardListener = (DashboardListener) activity;
            AppLogger.log("NetMonitorApp", "******************** " + dashboardListener.toString());
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    /**
     * Performs the same checks as the Activity overload, for hosts delivered as a Context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.log("NetMonitorApp", "******************** ");
        if (context instanceof DashboardListener) {
            dashboardListener = (DashboardListener) context;
            AppLogger.log("NetMonitorApp", "******************** " + dashboardListener.toString());
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

        deviceInfo = new AppPreferences();
        deviceInfoList = AppStatusApplication.getInstance().getDeviceList();

        // mainActivity comes from onAttach, which runs before onCreate, so the runner built here
        // already has its host.
        speedTestController = new IperfTestRunner(mainActivity, 10, 2, AppConstants.pollInterval, this);

        sampleCount = 1;
        handler = new Handler();
        // Each tick records the speed against the previous baseline, queues the next tick, then
        // takes a new baseline. After the tenth sample it shows totalSpeed / 10 and stops, which
        // also removes the queued tick.
        speedSampler = new Runnable() {
            @Override
            public void run() {

                updateSpeed(lastTxBytes);
                handler.postDelayed(this, 1000);
                lastTxBytes = TrafficStats.getTotalTxBytes();

                if (speedSamples.size() == 10) {
                    mCurrentSpeedTextView.setText(((totalSpeed / 10)) + "");
                    stopSpeedTest();
                }
            }
        };

        final WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Reacts to connectivity broadcasts. The network info extra decides wifiConnected, and a
        // broadcast without it changes nothing.
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (netInfo != null) {
                    if (netInfo.isConnected()) {

                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String wifiSSID = wifiInfo.getSSID();
                        // An unknown SSID stops any running test and leaves wifiConnected false.
                        if (wifiSSID.equals("<unknown ssid>")) {
                            if (testRunning) stopSpeedTest();
                            wifiConnected = false;
                            return;
                        }

                        if (wifiSSID.startsWith("\"") && wifiSSID.endsWith("\"")) {
                            wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
                        }
                        wifiConnected = true;
                    } else {
                        // A lost connection ends a running test and disables saving until
                        // showResults enables it again.
                        if (testRunning) stopSpeedTest();
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rounded_button_dark_grey);
                        wifiConnected = false;
                    }
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        WindowSecureUtils.clearSecureFlag(this);

        View rootView = inflater.inflate(R.layout.fragment_wifi_speed_test, container, false);
        // Fills the view fields through the generated binding before setupChart uses
        // mCurrentSpeedTextView.
        ButterKnife.bind(this, rootView);

        // The sample list and chart objects are created here, before setupChart, which uses all of
        // them.
        speedSamples = new ArrayList<Integer>();
        chartData = new com.calbevel.ARRISHomeAssure.chart.touch.model.ChartData();
        lineStyle = new com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle();
        chartContainer = (LinearLayout) rootView.findViewById(R.id.speed_test_chart_container);
        routerImage = (ImageView) rootView.findViewById(R.id.router_Image);

        routerImage.setImageResource(HomeUtils.getDeviceTypeIcon());

        dataSeries = new com.calbevel.ARRISHomeAssure.chart.touch.model.DataSeries("Data Transfer");

        chartConfig = new com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig();

        setupChart();
        AppStatusApplication.getInstance().startNetworkMap();
        // The gateway label is replaced only when the stored MAC address has a friendly name.
        if (FriendlyName.friendlyNames.containsKey(deviceInfo.getMacAddress())) {
            tvGateway.setText(FriendlyName.friendlyNames.get(deviceInfo.getMacAddress()));
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Opens the history screen only when no run is active.
     */
    public void onHistoryClicked() {

        if (!testRunning) {
            startActivity(new Intent(getActivity(), WifiSpeedHistoryActivity.class));
        }
    }

    /**
     * Leaving the screen clears the chart and stops any run. The receiver registered in onResume
     * is unregistered here, so each resume and pause stay paired.
     */
    @Override
    public void onPause() {
        clearChart();
        if (testRunning) stopSpeedTest();
        ((MainActivity) getActivity()).stopInactivityTimer("From: onPause --> " + HomeUtils.TAG);
        if (wifiReceiver != null) {
            ((MainActivity) getActivity()).unregisterReceiver(wifiReceiver);
        }
        handler.removeCallbacks(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().setCurrentScreen(getActivity(), "Wifi Speed Test Screen", (String) null);
        // resetUi hides the values and turns the stars off each time the screen returns.
        resetUi();
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }
}
