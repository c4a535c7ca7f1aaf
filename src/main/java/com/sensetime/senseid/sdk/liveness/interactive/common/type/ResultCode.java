/*
 * The outcome codes that an HttpResult carries for a liveness cloud call.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public enum ResultCode {
    OK,
    ERROR_API_KEY_SECRET,
    ERROR_SERVER
}
