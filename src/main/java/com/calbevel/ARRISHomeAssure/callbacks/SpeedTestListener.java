/*
 * Listener for a speed test's progress, probe result, measured speed and its finish, including
 * whether it was canceled.
 */
package com.calbevel.ARRISHomeAssure.callbacks;

public interface SpeedTestListener{
    void onTestFinished(boolean result, boolean canceled);
    void onProbeResult(boolean result);
    void onSpeedMeasured(double speed);
    void onProgress(double value);
 }
