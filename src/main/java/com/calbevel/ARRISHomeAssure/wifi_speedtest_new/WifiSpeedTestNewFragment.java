/*
 * Runs a two-phase Wi-Fi speed test screen that works with the router and two local runners, and
 * shows live readings on a speedometer and a scrolling line chart. Each phase begins with a POST
 * to the router. Its reply reaches onTaskResult, which starts the local runner: IperfTestRunner
 * first, then OoklaTestScheduler. Each phase ends with a second POST whose reply moves testState
 * on. Every handler branches on the int testState: 0 is idle, 3 and 4 wait on a start reply, 1 and
 * 2 have a runner active, 5 and 6 wait on a stop reply, and restoreState and the history button
 * treat 7 like 0. Runner callbacks feed handleBandwidth, which rescales the dial and appends chart
 * samples, and onTestFinished opens the result panel that hands four speeds to
 * WifiSpeedSaveActivity.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.animations.DotProgressBar;
import com.calbevel.ARRISHomeAssure.links.AppConstants;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.callbacks.SpeedTestListener;
import com.calbevel.ARRISHomeAssure.callbacks.ToggleListener;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.chart.touch.model.ChartData;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.model.DetailRow;
import com.calbevel.ARRISHomeAssure.networkmap_eco.FriendlyName;
import com.calbevel.ARRISHomeAssure.speedTestServices.IperfTestRunner;
import com.calbevel.ARRISHomeAssure.speedTestServices.OoklaTestScheduler;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;
import com.calbevel.ARRISHomeAssure.utils.WindowSecureUtils;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.WifiSpeedSaveActivity;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.speedometer_components.LineSpeedometer;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WifiSpeedTestNewFragment extends Fragment implements View.OnClickListener, TaskCallback, ToggleListener, SpeedTestListener {

    /**
     * Must stay in ascending order, because showPeakSpeed takes the first entry above a reading as
     * the new dial maximum. The first entry, 20, is the dial's range after every resetScale.
     */
    private final static List<Integer> SPEED_SCALE = Arrays.asList(20, 40, 60, 80, 100, 200, 300, 400, 800, 1600, 3200, 6400);
    /**
     * Set only by networkReceiver, and false until it sees a connected network with a known SSID.
     * While it is false, startSpeedTest shows a connectivity dialog instead of starting.
     */
    private boolean connected;
    private LinearLayout chartContainer;
    private com.calbevel.ARRISHomeAssure.chart.touch.ChartView chartView;
    private ChartData chartData;
    private com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle chartSeries;
    private com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig chartRenderer;
    private com.calbevel.ARRISHomeAssure.chart.touch.model.DataSeries dataSeries;
    private DashboardListener hostListener;
    private MainActivity mainActivity;
    private LineSpeedometer speedometer;
    /**
     * Readings truncated to int, kept in arrival order. refreshChart plots entry i at x = i, and
     * updateChartMax scales the y axis from them.
     */
    private ArrayList<Integer> samples;
    private TextView titleText;
    private TextView saveHistoryButton;
    private TextView startStopButton;
    private TextView historyButton;
    private DotProgressBar phoneToGwProgress;
    private DotProgressBar gwToInternetProgress;
    private ImageView phoneToGwLine;
    private ImageView gwToInternetLine;
    private View calcLayout;
    private View saveLayout;
    private ImageView downloadStarEmail;
    private ImageView downloadStarGames;
    private ImageView downloadStarHd;
    private ImageView downloadStar4k;
    private TextView testAgainButton;
    private TextView saveButton;
    private TextView internetDownloadText;
    private TextView internetUploadText;
    private TextView wifiDownloadText;
    private TextView wifiUploadText;
    private TextView gatewayText;
    private ImageView routerImage;
    /**
     * Current top of the dial, always taken from SPEED_SCALE. handleBandwidth compares each
     * reading against it.
     */
    private Integer peakStep;
    private double bandwidth = 0;
    /**
     * Number of ticked service icons, 1 to 4, set by showResults and passed to the save screen as
     * keySignal. It keeps its last value when the download speed is 0.
     */
    private int starCount = 0;
    private IperfTestRunner iperfTask;
    private OoklaTestScheduler ooklaTask;
    /**
     * Sets the visible chart width: the x axis spans 2 * 10 - 1 = 19 units. It is also passed to
     * each new IperfTestRunner.
     */
    private int sampleWindow = 10;
    /**
     * Holds readings from onThresholdChanged taken while testState is 1. Their mean becomes
     * wifiUploadSpeed.
     */
    private ArrayList<Double> iperfSamples = new ArrayList<>();
    /**
     * Holds readings from onLevelChanged taken while testState is 1. Their mean becomes
     * wifiDownloadSpeed.
     */
    private ArrayList<Double> oklaSamples = new ArrayList<>();
    private float internetDownloadSpeed;
    private float internetUploadSpeed;
    private float wifiDownloadSpeed;
    private float wifiUploadSpeed;
    /**
     * Next x-axis minimum once the chart starts scrolling. updateChartRange increments it on each
     * refresh past 19 samples, and a new run or reset sets it back to 1.
     */
    private int sampleCount;
    /**
     * Number of tick intervals on the dial; configureSpeedometer places tickCount + 1 labels.
     */
    private int tickCount = 4;
    /**
     * Read when the iperf stop reply arrives in state 5: true ends the run, false goes on to the
     * Ookla phase. stopTest and the stop branch of onClick set it, and pressing the start button
     * clears it.
     */
    private boolean userStopped;
    /**
     * Phase code that every handler branches on; restoreState and onTaskResult hold each value's
     * transitions.
     */
    int testState = 0;
    private BroadcastReceiver networkReceiver;
    private AppPreferences preferences;

    /**
     * The chart gets the reading truncated, so 45.7 plots as 45, while the dial gets the exact
     * value and sweeps to it over 1000 ms. Each call rebuilds the whole chart view.
     */
    private void addSample(float x) {
        samples.add((int) x);
        refreshChart();
        speedometer.speedTo(x, 1000L);
    }

    /**
     * Picks the smallest scale step above x: for x = 45 the loop passes 20 and 40 and stops at 60,
     * so the dial becomes 0-60. If x is 6400 or more no step qualifies, and peakStep keeps its
     * previous value.
     */
    private void showPeakSpeed(final float x) {
        for (Integer level : SPEED_SCALE) {
            if (level > x) {
                peakStep = level;
                break;
            }
        }
        configureSpeedometer(peakStep);
        // Red text marks the rescale for one second. The delayed runnable then restores the normal
        // color and only then plots x, so the reading appears after the dial has changed range.
        speedometer.setTextColor(getResources().getColor(R.color.textRed));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have closed in that second.
                if (!isAdded()) return;
                speedometer.setTextColor(getResources().getColor(R.color.dialog_divider_color));
                addSample(x);
            }
        }, 1000);
    }

    /**
     * Sends the router's iperf request tagged IPERF_SPEED_TEST so onTaskResult can route the
     * reply. The same request both starts and stops the phase; only the timeout argument differs,
     * and testState decides what the reply means.
     */
    private void runIperfTest(int timeout) {
        RouterApiClient
                request = new RouterApiClient(mainActivity,
                WifiSpeedTestNewFragment.this,
                new RouterRequestBuilder(mainActivity).iperfSpeedTestUrl(),
                "IPERF_SPEED_TEST",
                getResources().getString(R.string.task_wait_message));
        request.invokePostRequestWithOutParams(true, true, false,
                new RouterRequestBuilder(mainActivity).iperfSpeedTestRequest(AppStatusApplication.getInstance().buildIperfCommand(), "" + timeout));
    }

    /**
     * Opens the save screen only once an internet download speed has been loaded; otherwise it
     * shows a toast and stays here. The extras carry the four speeds in Mbps plus starCount.
     */
    private void openSaveScreen() {
        if (internetDownloadSpeed > 0) {
            Intent intent = new Intent(getActivity(), WifiSpeedSaveActivity.class);
            intent.putExtra("keySignal", starCount);
            intent.putExtra("wifiDownloadSpeed", wifiDownloadSpeed);
            intent.putExtra("wifiUploadSpeed", wifiUploadSpeed);
            intent.putExtra("internetDownloadSpeed", internetDownloadSpeed);
            intent.putExtra("internetUploadSpeed", internetUploadSpeed);
            intent.putExtra("fromNewSpeedTest", true);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.start_speedtest), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Spaces the tick labels evenly from 0 to range: for range 60 and tickCount 4 they are 0, 15,
     * 30, 45, 60. It also resets the text color, which showPeakSpeed turns red.
     */
    private void configureSpeedometer(float range) {
        speedometer.setDegreeBetweenMark(6);
        speedometer.setMarkWidth((int) speedometer.dpToPx(2.0F));
        speedometer.setWithEffects(true);
        speedometer.setWithTremble(false);
        speedometer.setMaxSpeed(range);
        speedometer.setTickNumber(tickCount);
        List<Float> ticks = new ArrayList<>();
        for (int i = 0; i < tickCount + 1; i++)
            ticks.add(i == 0 ? 0f : i * (range / tickCount));
        speedometer.setTicks(ticks);
        speedometer.setTextColor(getResources().getColor(R.color.dialog_divider_color));
    }

    /**
     * Ookla counterpart of runIperfTest, tagged OOKLA_SPEED_TEST. As there, start and stop send
     * the same request with a different timeout value.
     */
    private void runOoklaTest(int timeout) {
        RouterApiClient
                request = new RouterApiClient(mainActivity,
                WifiSpeedTestNewFragment.this,
                new RouterRequestBuilder(mainActivity).ooklaSpeedTestUrl(),
                "OOKLA_SPEED_TEST",
                getResources().getString(R.string.task_wait_message));
        request.invokePostRequestWithOutParams(true, true, false,
                new RouterRequestBuilder(mainActivity).ooklaSpeedTestRequest("" + timeout));
    }

    /**
     * Grades internetDownloadSpeed into one to four ticked icons: above 25 ticks all four, above
     * 15 three, above 5 two, above 0 one. At 20 Mbps the 4k icon gets a cross and starCount
     * becomes 3, and exactly 25 also gives 3. At 0 no branch runs, so the icons and starCount keep
     * their last values.
     */
    private void showResults() {
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        Animation myAnimout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        downloadStarEmail.startAnimation(myAnim);
        downloadStarGames.startAnimation(myAnim);
        downloadStarHd.startAnimation(myAnim);
        downloadStar4k.startAnimation(myAnim);
        downloadStarEmail.startAnimation(myAnimout);
        downloadStarGames.startAnimation(myAnimout);
        downloadStarHd.startAnimation(myAnimout);
        downloadStar4k.startAnimation(myAnimout);
        bandwidth = internetDownloadSpeed;
        if (bandwidth > 25) { // Tick 4 icons
            starCount = 4;
            downloadStarEmail.setImageResource(R.drawable.tick_green);
            downloadStarGames.setImageResource(R.drawable.tick_green);
            downloadStarHd.setImageResource(R.drawable.tick_green);
            downloadStar4k.setImageResource(R.drawable.tick_green);
        } else if (bandwidth > 15) { // Tick 3 icons
            starCount = 3;
            downloadStarEmail.setImageResource(R.drawable.tick_green);
            downloadStarGames.setImageResource(R.drawable.tick_green);
            downloadStarHd.setImageResource(R.drawable.tick_green);
            downloadStar4k.setImageResource(R.drawable.cross_red);
        } else if (bandwidth > 5) { // Tick 2 icons
            starCount = 2;
            downloadStarEmail.setImageResource(R.drawable.tick_green);
            downloadStarGames.setImageResource(R.drawable.tick_green);
            downloadStarHd.setImageResource(R.drawable.cross_red);
            downloadStar4k.setImageResource(R.drawable.cross_red);
        } else if (bandwidth > 0){
            starCount = 1;
            downloadStarEmail.setImageResource(R.drawable.tick_green);
            downloadStarGames.setImageResource(R.drawable.cross_red);
            downloadStarHd.setImageResource(R.drawable.cross_red);
            downloadStar4k.setImageResource(R.drawable.cross_red);
        }
        // Logs the graded speed as an analytics event. bandwidth is a double, so 20 is logged as
        // "20.0 Mbps".
        Bundle bundle = AppStatusApplication.getInstance().getExtras();
        bundle.putString("wifi_speed", bandwidth + " Mbps");
        AppStatusApplication.getInstance().logEventBundle("wifi_speed_test_completed", bundle);
    }

    /**
     * Builds a fresh runner on each call; sampleWindow and the fixed 2 go to its constructor, and
     * testType is passed through. The dial drops back to its first step, so the new phase starts
     * at 0-20.
     */
    private void startIperfTask(int testType) {
        resetScale();
        iperfTask = new IperfTestRunner(mainActivity, sampleWindow, 2, testType, this);
        iperfTask.start();
    }

    /**
     * Returns every indicator to its idle look and sets the start button's tag to 1, which onClick
     * reads as not running. resetChart empties the chart.
     */
    private void resetUi() {
        resetChart();
        phoneToGwLine.setImageResource(R.drawable.dottedline_grey);
        phoneToGwProgress.setVisibility(View.GONE);
        gwToInternetLine.setImageResource(R.drawable.dottedline_grey);
        gwToInternetProgress.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.ready));
        startStopButton.setEnabled(true);
        startStopButton.setTag(1);
        startStopButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_orange));
        startStopButton.setTextColor(getResources().getColor(R.color.textWhite));
        startStopButton.setText(getResources().getString(R.string.run_speed_test));
        speedometer.speedTo(0.0F, 1000L);
    }

    /**
     * A reading above the dial's current top goes through showPeakSpeed, which rescales first and
     * plots one second later; any other reading is plotted at once. A reading equal to peakStep,
     * such as 20 with peakStep 20, does not rescale.
     */
    private void handleBandwidth(double speed) {
        AppLogger.debug("ModemTool", "******* Bandwidth is: " + speed);
        if (speed > peakStep) {
            showPeakSpeed((float) speed);
        } else {
            addSample((float) speed);
        }
    }

    /**
     * The save panel's listeners are attached only while it is shown, so its buttons do nothing
     * once it slides out. The visibility check makes repeat calls harmless.
     */
    private void hideSaveView() {
        if (saveLayout.getVisibility() != View.VISIBLE) return;
        saveHistoryButton.setOnClickListener(null);
        saveButton.setOnClickListener(null);
        HomeUtils.slideOut(saveLayout);
    }

    /**
     * Called once from onCreateView after the chart objects exist. The series starts with a single
     * (0, 0) point so the chart has something to draw before any reading.
     */
    private void setupChart() {
        chartSeries.setColor(getResources().getColor(R.color.graphBlueLineColor));
        chartSeries.setDisplayChartValues(false);
        chartSeries.setShowLegendItem(true);
        chartSeries.setLineWidth(3.0F);
        chartRenderer.setShowLegend(false);
        chartRenderer.setShowLabels(false);
        chartSeries.setFillPoints(true);
        chartSeries.setPointStyle(com.calbevel.ARRISHomeAssure.chart.touch.charts.PointStyle.POINT);
        chartRenderer.setZoomButtonsVisible(false);
        chartRenderer.setZoomEnabled(false, false);
        chartRenderer.setShowAxes(true);
        chartRenderer.setShowGridX(false);
        chartRenderer.setShowGridY(false);
        chartRenderer.setExternalZoomEnabled(false);
        chartRenderer.setAntialiasing(true);
        chartRenderer.setFitLegend(false);
        chartRenderer.setShowCustomTextGrid(false);
        chartRenderer.setPanEnabled(false, false);
        chartRenderer.setZoomButtonsVisible(false);
        chartRenderer.setZoomEnabled(false, false);
        chartRenderer.setApplyBackgroundColor(true);
        chartRenderer.setInScroll(true);
        chartRenderer.setClickEnabled(true);
        chartRenderer.setXLabels(30);
        chartRenderer.setYLabels(0);
        chartRenderer.setMarginsColor(this.getResources().getColor(R.color.transparent_background));
        chartRenderer.setXRoundedLabels(true);
        chartRenderer.setPointSize(2.0f);
        chartRenderer.setLabelsTextSize(4.0f);
        chartRenderer.setMargins(new int[]{40, 5, -15, 5});
        chartRenderer.addSeriesRenderer(chartSeries);
        dataSeries.add(0.0, 0.0);
        chartData.addSeries(dataSeries);
        chartContainer.removeAllViews();
        // Adds the shaded fill to every series renderer; chartSeries is the only one added above.
        for (int i = 0; i < chartRenderer.getSeriesRendererCount(); i++) {
            com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle.FillOutsideLine markStyle = new com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle.FillOutsideLine(com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle.FillOutsideLine.Type.BOUNDS_ALL);
            markStyle.setColor(Color.parseColor("#607ab4d5"));
            ((com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle) chartRenderer.getSeriesRendererAt(i)).addFillOutsideLine(markStyle);
        }
        // Here, in resetChart and in refreshChart the chart view is recreated rather than updated.
        // chartContainer is emptied first, so it only ever holds one view.
        chartView = com.calbevel.ARRISHomeAssure.chart.touch.ChartFactory.createView(getActivity(), chartData, chartRenderer);
        chartContainer.addView(chartView);
    }

    /**
     * Empties samples, puts the series back to its single (0, 0) point, and resets sampleCount so
     * the next scroll starts at x = 1.
     */
    private void resetChart() {
        chartSeries.setColor(Color.BLACK);
        sampleCount = 1;
        chartRenderer.setXAxisMin(0.0);
        chartRenderer.setYAxisMin(0.0);
        samples.clear();
        dataSeries.clear();
        dataSeries.add(0.0, 0.0);
        chartData.clear();
        chartData.addSeries(dataSeries);
        chartContainer.removeAllViews();
        chartView = com.calbevel.ARRISHomeAssure.chart.touch.ChartFactory.createView(getActivity(), chartData, chartRenderer);
        chartContainer.addView(chartView);
        chartView.refresh();
    }

    /**
     * Puts the dial back to its smallest range, 0-20, with ticks 0, 5, 10, 15, 20.
     */
    private void resetScale() {
        peakStep = SPEED_SCALE.get(0);
        configureSpeedometer(peakStep);
    }

    /**
     * Slides in the result panel, then loads the speeds and grades them. showResults must come
     * second because it reads the internetDownloadSpeed that loadSpeedResults sets. Returns early
     * when the panel is already shown.
     */
    private void showSaveView() {
        if (saveLayout.getVisibility() == View.VISIBLE) return;
        saveHistoryButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        HomeUtils.slideIn(saveLayout);
        loadSpeedResults();
        showResults();
    }

    /**
     * Starts the Ookla phase once the router has accepted its start request.
     */
    private void startUploadPhase() {
        resetScale();
        titleText.setText(getResources().getString(R.string.speedTestInternetUploadTitle));
        // The static gatewayList is emptied before the scheduler starts, so entries left from an
        // earlier run are gone from it.
        AppStatusApplication.getInstance();
        AppStatusApplication.gatewayList.clear();
        ooklaTask.start();
    }

    /**
     * Stops whichever runner is active and sends the matching stop request; in any other state it
     * only resets the UI. userStopped is set first so that the iperf stop reply ends the run
     * instead of moving on to Ookla. onPause and a network disconnect both call this.
     */
    private void stopTest() {
        userStopped = true;
        if (getTestState() == 1) {
            iperfTask.stop();
            setTestState(5);
            runIperfTest(AppConstants.timeoutOption);
        } else if (getTestState() == 2) {
            ooklaTask.stop();
            setTestState(6);
            runOoklaTest(AppConstants.debugLevel);
        }
        resetUi();
    }

    /**
     * Brings the UI and the running task in line with testState. For 1 and 2 it stops the local
     * runner and sends the matching stop request to the router. The final reset then happens when
     * that reply comes back through onTaskResult. For 3 and 4 the start request is still out, so
     * the stop request follows it. States 5 and 6 do nothing here.
     */
    private void restoreState() {
        // Reset first so that any chart drawn after this starts scrolling from x = 1.
        sampleCount = 1;
        switch (testState) {
            case 0:
                resetUi();
                break;

            // Reaching here with userStopped false is the path into the Ookla phase: the stop
            // reply in state 5 then sends the Ookla start request.
            case 1:
                iperfTask.stop();
                setTestState(5);
                runIperfTest(AppConstants.timeoutOption);
                // Unlike case 2, this case clears the chart and the dial right away instead of
                // waiting for the final reply.
                resetChart();
                speedometer.speedTo(0.0F, 1000L);
                phoneToGwLine.setImageResource(R.drawable.dottedline_grey);
                phoneToGwProgress.setVisibility(View.GONE);
                break;

            case 2:
                ooklaTask.stop();
                setTestState(6);
                runOoklaTest(AppConstants.debugLevel);
                break;

            case 3:
                setTestState(5);
                runIperfTest(AppConstants.timeoutOption);
                break;

            case 4:
                setTestState(6);
                runOoklaTest(AppConstants.debugLevel);
                break;

            // Handled the same as idle.
            case 7:
                resetUi();
                break;
        }
    }

    /**
     * Rebuilds the series from all of samples, so its cost grows with the run's length. The axis
     * bounds are worked out again before the new chart view is created.
     */
    private void refreshChart() {
        chartSeries.setColor(getResources().getColor(R.color.graphBlueLineColor));
        dataSeries.clear();
        for (int i = 0; i < samples.size(); i++)
            dataSeries.add(i, samples.get(i));
        chartData.clear();
        chartData.addSeries(dataSeries);
        updateChartRange();
        updateChartMax();
        chartContainer.removeAllViews();
        chartView = com.calbevel.ARRISHomeAssure.chart.touch.ChartFactory.createView(getActivity(), chartData, chartRenderer);
        chartContainer.addView(chartView);
        chartView.refresh();
    }

    /**
     * Internet speeds come from the first gateway entry and are divided by 1,000,000, so 25000000
     * becomes 25.00. The parse throws if that entry's text is not numeric. Wi-Fi speeds are means
     * of the collected samples; a phase that collected none gives 0.
     */
    private void loadSpeedResults() {
        float downloadSpeed;
        float uploadSpeed;
        AppStatusApplication.getInstance();
        ArrayList<DetailRow> gatewayList = AppStatusApplication.getGatewayList();
        if (gatewayList != null && gatewayList.size() > 0) {
            downloadSpeed = HomeUtils.roundToTwoDecimals((float) (Double.parseDouble(gatewayList.get(0).getDownloadSpeed()) / 1000000.0));
            uploadSpeed = HomeUtils.roundToTwoDecimals((float) (Double.parseDouble(gatewayList.get(0).getUploadSpeed()) / 1000000.0));
        } else {
            downloadSpeed = 0f;
            uploadSpeed = 0f;
        }
        internetDownloadSpeed = downloadSpeed;
        internetUploadSpeed = uploadSpeed;
        double sum = 0;
        for (double v : oklaSamples)
            sum += v;
        // The cast applies to sum before the division: samples 10, 20 and 33 give 63 / 3 = 21.0.
        wifiDownloadSpeed = oklaSamples.isEmpty() ? 0 : HomeUtils.roundToTwoDecimals((float) sum / oklaSamples.size());
        sum = 0;
        for (double v : iperfSamples)
            sum += v;
        wifiUploadSpeed = iperfSamples.isEmpty() ? 0 : HomeUtils.roundToTwoDecimals((float) sum / iperfSamples.size());
        // Shown values are rounded to whole numbers, so 21.46 reads "21 Mbps". The two-decimal
        // value is what the save screen receives.
        internetDownloadText.setText(Math.round(internetDownloadSpeed) + " Mbps");
        internetUploadText.setText(Math.round(internetUploadSpeed) + " Mbps");
        wifiDownloadText.setText(Math.round(wifiDownloadSpeed) + " Mbps");
        wifiUploadText.setText(Math.round(wifiUploadSpeed) + " Mbps");
    }

    /**
     * Keeps the x window 19 units wide. Up to 19 samples it is fixed at 0-19; from the 20th sample
     * on it runs from sampleCount to size - 1, so 1-19, then 2-20, sliding one step per refresh.
     */
    private void updateChartRange() {
        final double current = samples.size();
        if (current > sampleWindow * 2 - 1) {
            chartRenderer.setXAxisMin((double) sampleCount++);
            chartRenderer.setXAxisMax(current - 1);
        } else {
            chartRenderer.setXAxisMin(0.0);
            chartRenderer.setXAxisMax((double) (sampleWindow * 2 - 1));
        }
    }

    /**
     * Leaves a fifth of the peak as headroom, using integer division: a peak of 47 gives 47 + 9 =
     * 56. With no samples the top of the axis is 0.
     */
    private void updateChartMax() {
        int max = 0;
        if (samples != null && samples.size() > 0)
            max = Collections.max(samples);
        int thresh = max / 5;
        chartRenderer.setYAxisMin(0.0);
        chartRenderer.setYAxisMax((double) (max + thresh));
    }

    public int getTestState() {
        return testState;
    }

    /**
     * Records the reading only while the iperf runner is active (state 1); in any other state the
     * reading is ignored entirely.
     */
    @Override
    public void onLevelChanged(double level) {
        if (getTestState() == 1) {
            oklaSamples.add(level);
            handleBandwidth(level);
        }
    }

    public void setTestState(int state) {
        this.testState = state;
    }

    /**
     * Routes each router reply by its tag and the current testState. A reply that matches no
     * expected state is ignored without touching the UI. Branches that fall through end in state 0
     * and restoreState, which resets the screen.
     */
    @Override
    public void onTaskResult(String result, String response) {
        // A reply that arrives while the fragment is not visible is dropped, and testState stays
        // as it was.
        if (!isVisible()) return;
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(
                R.string.session_expired_error_message)) || response.equals(AppStatusApplication.getInstance().getResources().getString(
                R.string.mobileapp_not_supported))) {
            mainActivity.handleSessionError(response, getActivity());
            return;
        }
        if (result.equalsIgnoreCase("IPERF_SPEED_TEST")) {
            switch (getTestState()) {
                case 3:
                    if (response.equalsIgnoreCase("Ok")) {
                        // State 1 is set only after the runner exists, and onLevelChanged and
                        // onThresholdChanged record samples only in that state.
                        setTestState(3);
                        phoneToGwLine.setImageResource(R.drawable.dottedline_blue);
                        phoneToGwProgress.setVisibility(View.VISIBLE);
                        startIperfTask(AppConstants.maxRetries);
                        setTestState(1);
                        return;
                    }
                    // When the router refuses, the same request the stop path sends
                    // (timeoutOption) goes out, and the run ends in state 0. That request's reply
                    // then finds state 0 and falls to the default branch.
                    mainActivity.showSuccessMessage(mainActivity, getString(R.string.iperf_server_busy), false);
                    runIperfTest(AppConstants.timeoutOption);
                    break;
                // Reply to the iperf stop request.
                case 5:
                    // Stop initiated by user, therefore no more action on IPerf
                    if (!userStopped) {
                        setTestState(4);
                        runOoklaTest(AppConstants.autoRefresh);
                        return;
                    }
                    break;
                default:
                    return;
            }
            setTestState(0);
        } else if (result.equalsIgnoreCase("OOKLA_SPEED_TEST")) {
            switch (getTestState()) {
                case 4:
                    // Reply to the Ookla start request: anything other than "Ok" ends the run with
                    // a message.
                    if (!response.equalsIgnoreCase("Ok")) {
                        mainActivity.showSuccessMessage(mainActivity, getString(R.string.ookla_server_busy), false);
                        setTestState(0);
                    } else {
                        // Moves the progress indicator from the phone-gateway link to the
                        // gateway-internet link.
                        phoneToGwLine.setImageResource(R.drawable.dottedline_grey);
                        phoneToGwProgress.setVisibility(View.GONE);
                        gwToInternetLine.setImageResource(R.drawable.dottedline_blue);
                        gwToInternetProgress.setVisibility(View.VISIBLE);
                        startUploadPhase();
                        setTestState(2);
                        return;
                    }
                    break;
                // Reply to the Ookla stop request: the run ends and restoreState resets the UI.
                case 6:
                    setTestState(0);
                    break;
                default:
                    return;
            }
        } else {
            return;
        }
        restoreState();
    }

    /**
     * Calls restoreState with the current state, so in state 1 it ends the iperf phase and in
     * state 2 the Ookla phase.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        restoreState();
    }

    /**
     * The state goes to 0 before restoreState so that the screen is reset and no stop request is
     * sent. With noData an alert shows instead of the result panel.
     */
    @Override
    public void onTestFinished(boolean success, boolean noData) {
        setTestState(0);
        restoreState();
        if (noData) {
            AppStatusApplication.getInstance().showAlertWithTag(mainActivity, getString(R.string.ookla_empty_error), false, "");
            return;
        }
        showSaveView();
        resetScale();
    }

    /**
     * Results and both sample lists are cleared on every call, even while a test is running. In
     * that case restoreState acts as a stop instead of starting a new run.
     */
    public void startSpeedTest() {
        iperfSamples.clear();
        oklaSamples.clear();
        wifiDownloadSpeed = 0;
        wifiUploadSpeed = 0;
        internetDownloadSpeed = 0;
        internetUploadSpeed = 0;
        if (getTestState() == 0) {
            if (connected) {
                startStopButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_dark_grey));
                startStopButton.setTextColor(getResources().getColor(R.color.textWhite));
                startStopButton.setText(getResources().getString(R.string.stop));
                runIperfTest(AppConstants.parallelStreams);
                // State 3 marks the start request as pending; its reply in onTaskResult starts the
                // iperf runner.
                setTestState(3);
                mainActivity.stopInactivityTimer("From: startSpeedTest --> "+HomeUtils.TAG);
            } else {
                AppStatusApplication.getInstance().showConnectivityDialog(getActivity(), getActivity().getResources().getString(R.string.network_error_message));
                resetUi();
            }
        } else {
            restoreState();
        }
    }

    /**
     * Moves the dial and the chart only. Unlike onLevelChanged and onThresholdChanged, it does not
     * store the reading for the results or check testState.
     */
    @Override
    public void onSpeedMeasured(double level) {
        handleBandwidth(level);
    }

    @Override
    public void onThresholdChanged(double level) {
        if (getTestState() == 1) {
            iperfSamples.add(level);
            handleBandwidth(level);
        }
    }

    /**
     * Replaces the running iperf runner with a new one whose test type is
     * AppConstants.pollInterval, and resets the dial and chart scrolling for it. The title change
     * is posted to the title view's thread, so it works whatever thread calls this listener.
     */
    @Override
    public void onActiveChanged(boolean active) {
        resetScale();
        iperfTask.stop();
        sampleCount = 1;
        titleText.post(new Runnable() {
            @Override
            public void run() {
                titleText.setText(getResources().getString(R.string.speedTestWiFiDownloadTitle));
            }
        });
        startIperfTask(AppConstants.pollInterval);
    }

    /**
     * Only rescales the dial and changes the title; the Ookla runner keeps going.
     */
    @Override
    public void onProbeResult(boolean success) {
        resetScale();
        titleText.post(new Runnable() {
            @Override
            public void run() {
                titleText.setText(getResources().getString(R.string.speedTestInternetDownloadTitle));
            }
        });
    }

    /**
     * Like onSpeedMeasured, plots the reading without storing it.
     */
    @Override
    public void onProgress(double level) {
        handleBandwidth(level);
    }

    /**
     * Older framework overload. The host must implement DashboardListener or attach fails with a
     * RuntimeException. mainActivity is set only when the host is a MainActivity, and onCreate
     * needs it to build the Ookla scheduler.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.debug("NetToolApp", "******************** ");

        if (activity instanceof DashboardListener) {
            hostListener = (DashboardListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        AppLogger.debug("NetToolApp", "******************** " + hostListener.toString());
        if (activity instanceof MainActivity) {
            this.mainActivity = (MainActivity) activity;
        }

    }

    /**
     * Makes the same checks for the Context overload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.debug("NetToolApp", "******************** ");

        if (context instanceof DashboardListener) {
            hostListener = (DashboardListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        AppLogger.debug("NetToolApp", "******************** " + hostListener.toString());
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    /**
     * The start/stop button's tag holds the run state: 0 while a test runs, 1 when idle. Pressing
     * it at 0 stops through restoreState; otherwise it starts a new run on an empty chart.
     */
    @Override
    public void onClick(View v) {
        if (v == testAgainButton) {
            hideSaveView();
        } else if (v == startStopButton) {
            if (startStopButton.getTag().equals(0)) {
                startStopButton.setTag(1);
                titleText.setText(getResources().getString(R.string.ready));
                userStopped = true;
                restoreState();
                resetScale();
            } else {
                startStopButton.setText(getResources().getString(R.string.stop));
                startStopButton.setTag(0);
                userStopped = false;
                titleText.setText(getResources().getString(R.string.speedTestWiFiUploadTitle));
                resetChart();
                startSpeedTest();
            }
        } else if (v == saveButton) {
            hideSaveView();
            openSaveScreen();
        } else if (v == historyButton || v == saveHistoryButton) {
            if (getTestState() == 0 || getTestState() == 7)
                startActivity(new Intent(getActivity(), WifiSpeedTestNewHistoryActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        sampleCount = 1;
        // One scheduler serves every run. It can be built here because onAttach, which sets
        // mainActivity, runs before onCreate.
        ooklaTask = new OoklaTestScheduler(mainActivity, 2, this);
        WifiManager mainWifi = (WifiManager) getActivity().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // On connect, the quoted SSID is unwrapped. An unknown SSID leaves connected false, after
        // restoreState has run. On disconnect, stopTest stops the running phase and
        // tells the router.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without network info leaves connected unchanged.
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        String bssid = wifiInfo.getSSID();
                        if (bssid.equals("<unknown ssid>")) {
                            restoreState();
                            connected = false;
                            return;
                        }
                        if (bssid.startsWith("\"") && bssid.endsWith("\""))
                            bssid = bssid.substring(1, bssid.length() - 1);
                        connected = true;
                    } else {
                        stopTest();
                        connected = false;
                    }
                }


            }
        };
    }

    /**
     * Builds the chart and the dial before any listener can fire, then resets the scale and draws
     * the empty chart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundel) {
        WindowSecureUtils.clearSecureFlag(this);
        View view = inflater.inflate(R.layout.fragment_wifi_speed_test_new, container, false);

        calcLayout = view.findViewById(R.id.speedTestCalc);
        calcLayout.setVisibility(View.VISIBLE);
        samples = new ArrayList<>();
        chartData = new ChartData();
        chartSeries = new com.calbevel.ARRISHomeAssure.chart.touch.renderer.SeriesStyle();
        chartContainer = (LinearLayout) calcLayout.findViewById(R.id.speed_test_chart_container);
        speedometer = (LineSpeedometer) calcLayout.findViewById(R.id.speedometer);
        startStopButton = (TextView) calcLayout.findViewById(R.id.startStopButton);
        titleText = (TextView) calcLayout.findViewById(R.id.tvTestTitle);
        historyButton = (TextView) calcLayout.findViewById(R.id.btnViewHistory);
        phoneToGwProgress = (DotProgressBar) calcLayout.findViewById(R.id.iPerf_PhoneToGWProgress);
        phoneToGwLine = (ImageView) calcLayout.findViewById(R.id.dottedLinePhoneToGW);
        phoneToGwLine.setVisibility(View.VISIBLE);
        phoneToGwProgress.setVisibility(View.GONE);
        gwToInternetProgress = (DotProgressBar) calcLayout.findViewById(R.id.iPerf_GWtoInternetProgress);
        gwToInternetProgress.setVisibility(View.GONE);
        gwToInternetLine = (ImageView) calcLayout.findViewById(R.id.dottedLineGWtoInternet);
        gatewayText = (TextView) calcLayout.findViewById(R.id.tvGateway);
        routerImage = (ImageView) calcLayout.findViewById(R.id.router_Image);
        routerImage.setImageResource(HomeUtils.getDeviceTypeIcon());

        historyButton.setOnClickListener(this);
        // Tag 1 marks the button as idle for onClick.
        startStopButton.setTag(1);
        startStopButton.setOnClickListener(this);
        dataSeries = new com.calbevel.ARRISHomeAssure.chart.touch.model.DataSeries("Data Transfer");
        chartRenderer = new com.calbevel.ARRISHomeAssure.chart.touch.renderer.ChartConfig();
        // Must follow the creation of chartData, chartSeries, dataSeries and chartRenderer above,
        // because setupChart configures all four.
        setupChart();
        resetScale();
        mainActivity.stopInactivityTimer("**************");

        saveLayout = view.findViewById(R.id.speedTestSave);
        // The result panel starts hidden; showSaveView slides it in when a run finishes.
        saveLayout.setVisibility(View.GONE);
        downloadStarEmail = (ImageView) saveLayout.findViewById(R.id.ivStarEmail);
        downloadStarGames = (ImageView) saveLayout.findViewById(R.id.ivStarGames);
        downloadStarHd = (ImageView) saveLayout.findViewById(R.id.ivStarHD);
        downloadStar4k = (ImageView) saveLayout.findViewById(R.id.ivStar4k);
        testAgainButton = (TextView) saveLayout.findViewById(R.id.btnTestAgain);
        internetDownloadText = (TextView) saveLayout.findViewById(R.id.tvInternetDownload);
        internetUploadText = (TextView) saveLayout.findViewById(R.id.tvInternetUpload);
        wifiDownloadText = (TextView) saveLayout.findViewById(R.id.tvWiFiDownload);
        wifiUploadText = (TextView) saveLayout.findViewById(R.id.tvWiFiUpload);
        saveButton = (TextView) saveLayout.findViewById(R.id.btnSave);
        saveHistoryButton = (TextView) saveLayout.findViewById(R.id.btnViewHistoryInSave);

        saveLayout.findViewById(R.id.ooklaBranding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.openUri(getActivity(), AppConstants.speedTestUri);
            }
        });

        calcLayout.findViewById(R.id.ooklaBranding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUtils.openUri(getActivity(), AppConstants.speedTestUri);
            }
        });

        // With no samples yet, this sets the fixed 0-19 x window and a y axis of 0 to 0.
        refreshChart();
        testAgainButton.setOnClickListener(this);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Back closes the result panel if it is open and is consumed; otherwise it passes on to
        // the activity. Every other key is consumed here.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (saveLayout.getVisibility() == View.VISIBLE) {
                        hideSaveView();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        });

        AppStatusApplication.getInstance().startNetworkMap();
        // The gateway label shows a friendly name only when the stored MAC address has one;
        // otherwise the layout's text stays.
        if(FriendlyName.friendlyNames.containsKey(preferences.getMacAddress())) {
            gatewayText.setText(FriendlyName.friendlyNames.get(preferences.getMacAddress()));
        }

        return view;
    }

    /**
     * Stops any running phase and sends its stop request before the receiver is removed. The
     * receiver that onResume registers is unregistered here, which keeps the two calls paired.
     */
    @Override
    public void onPause() {
        stopTest();
        mainActivity.stopInactivityTimer("From: onPause --> WiFiSpeedTestNewFragment");
        if(networkReceiver!=null)
            mainActivity.unregisterReceiver(networkReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppStatusApplication.getInstance().setCurrentScreen(getActivity(), "Wifi Speed Test Screen", null);
        // After a pause the chart is empty, because onPause's stopTest reset it; this redraws it.
        refreshChart();
        // Registered on each resume; from here on, connected changes only through broadcasts this
        // receiver gets.
        getActivity().registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        mainActivity.stopInactivityTimer("From: IPerf3 Init --> WiFiSpeedTestNewFragment");
    }
}
