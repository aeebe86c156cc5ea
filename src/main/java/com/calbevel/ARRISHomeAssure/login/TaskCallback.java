package com.calbevel.ARRISHomeAssure.login;

/**
 * Receives the outcome of a router request: the request's tag and the status or reply text.
 */
public interface TaskCallback {
    void onTaskResult(String tag, String result);
}
