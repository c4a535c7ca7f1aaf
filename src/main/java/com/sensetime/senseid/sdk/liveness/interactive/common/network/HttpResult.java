package com.sensetime.senseid.sdk.liveness.interactive.common.network;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

/**
 * The mapped result code of a liveness call with the response text (null when no answer came).
 */
public class HttpResult {

    private final ResultCode resultCode;
    private final String body;

    public HttpResult(ResultCode resultCode, String body) {
        this.resultCode = resultCode;
        this.body = body;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getBody() {
        return body;
    }
}
