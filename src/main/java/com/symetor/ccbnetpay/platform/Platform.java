/*
 * url and activity must be set before pay(), because the worker thread reads both. The dialog is
 * dismissed on the worker thread in both outcomes, before anything reaches the UI thread.
 */
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.util.PayUiHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A pay channel: pay() requests the order URL off the main thread, with PayDialog showing, and
 * hands the answer to handleResponse on the main thread. A failed request reports through
 * PayUiHelper.handleResult(2, ...).
 */
public abstract class Platform {

    protected String url;
    protected Activity activity;
    protected PayStyle payStyle;
    protected boolean useH5Pay;

    public void pay() {
        PayUiHelper.getInstance().showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared final so the UI-thread Runnable can capture it; it is assigned only on
                // the success path.
                final String response;
                try {
                    response = request(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    PayUiHelper.getInstance().dismissDialog();
                    // Returning here keeps handleResponse from ever seeing a failed request; this
                    // report runs on the worker thread, not the UI thread.
                    sendResult(2, null);
                    return;
                }
                PayUiHelper.getInstance().dismissDialog();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(response);
                    }
                });
            }
        }).start();
    }

    private static String request(String orderUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(orderUrl).openConnection();
        try {
            // getInputStream throws an IOException for HTTP statuses of 400 and up, so those
            // answers also end in sendResult(2, null).
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding only once the whole body is buffered keeps multi-byte UTF-8 characters
            // intact when they straddle two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    protected abstract void handleResponse(String response);

    /**
     * pay() calls this with 2 and a null response when the request fails; subclasses can call it
     * with their own values.
     */
    protected void sendResult(int jumpFrom, String response) {
        PayUiHelper.getInstance().handleResult(jumpFrom, response);
    }
}
