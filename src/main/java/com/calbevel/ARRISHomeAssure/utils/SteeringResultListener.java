/*
 * Receives the outcome of a steering-control request, with a reason on failure.
 */
package com.calbevel.ARRISHomeAssure.utils;

public interface SteeringResultListener {
    void onSuccess();
    void onFailure(String reason);
}
