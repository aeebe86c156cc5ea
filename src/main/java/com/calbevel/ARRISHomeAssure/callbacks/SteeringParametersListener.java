package com.calbevel.ARRISHomeAssure.callbacks;

/**
 * Answer of the HNC steering dialog: the parameters typed, or cancel.
 */
public interface SteeringParametersListener {
    void onParametersEntered(String parameters);
    void onCancelled();
}
