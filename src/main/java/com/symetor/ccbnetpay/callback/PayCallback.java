/*
 * Receives a payment's outcome: result parameters on success, a message on failure.
 */
package com.symetor.ccbnetpay.callback;

import java.util.Map;

public interface PayCallback {

    void onSuccess(Map<String, String> params);

    void onFailed(String msg);
}
