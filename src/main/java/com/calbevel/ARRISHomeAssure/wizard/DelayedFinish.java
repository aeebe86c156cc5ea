package com.calbevel.ARRISHomeAssure.wizard;

/**
 * Finishes the gateway update once the configured delay has passed.
 */
class DelayedFinish implements Runnable {
    final GatewayUpdateCallback callback;

    DelayedFinish(GatewayUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the Handler that posted it and completes the result after the delay.
     */
    @Override
    public void run() {
        callback.finishWithResult();
    }
}
