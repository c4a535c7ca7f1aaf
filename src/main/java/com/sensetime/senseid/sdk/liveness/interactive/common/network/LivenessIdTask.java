package com.sensetime.senseid.sdk.liveness.interactive.common.network;

/**
 * Runs requestLivenessID off the caller's thread and hands the result back to the LivenessUtils.
 */
public class LivenessIdTask implements Runnable {

    private final LivenessUtils utils;
    private final String apiKey;
    private final String apiSecret;
    private final String request;

    public LivenessIdTask(LivenessUtils utils, String apiKey, String apiSecret, String request) {
        this.utils = utils;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.request = request;
    }

    @Override
    public void run() {
        utils.onLivenessIdResult(utils.requestLivenessID(apiKey, apiSecret, request));
    }
}
