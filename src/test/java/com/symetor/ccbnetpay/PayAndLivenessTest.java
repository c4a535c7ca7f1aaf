/*
 * Robolectric tests of the liveness client and of the WeChat pay path, with setUp starting the
 * local test server. The liveness tests use a subclass that keeps the outcome of the asynchronous
 * ID request, exchange that ID for an antihack verdict, and check that a wrong secret or a bare
 * 401 status both map to the API key/secret error code. The pay test builds the platform twice
 * from one order URL: once with a valid amount, expecting the H5 payment page to open with a URL
 * built from the order, and once with zero, expecting a failure message.
 */
package com.symetor.ccbnetpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brameza.xuepay.TestSupport;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.LivenessUtils;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.symetor.ccbnetpay.activity.CcbH5PayActivity;
import com.symetor.ccbnetpay.callback.PayCallback;
import com.symetor.ccbnetpay.platform.WechatPlatform;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayAndLivenessTest {

    /**
     * onLivenessIdResult receives the async request's outcome; the field is volatile so the value
     * written there is seen by the test thread polling it through waitUntil.
     */
    static class Liveness extends LivenessUtils {
        volatile HttpResult idResult;

        @Override
        protected void onLivenessIdResult(HttpResult result) {
            idResult = result;
        }
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void livenessUploadThenAntihackAndWrongKeyRefused() throws Exception {
        Liveness liveness = new Liveness();
        // The call returns at once and the result arrives later through onLivenessIdResult, hence
        // the wait until the field is set.
        liveness.requestLivenessIDAsync("stub-liveness-key", "stub-liveness-secret", "{\"frames\":\"abc\"}");
        TestSupport.waitUntil(() -> liveness.idResult != null);
        assertEquals(ResultCode.OK, liveness.idResult.getResultCode());
        // The id from the upload's JSON body is what the antihack request refers to.
        String id = new JSONObject(liveness.idResult.getBody()).getString("id");

        HttpResult antihack = liveness.requestAntihack("stub-liveness-key", "stub-liveness-secret", "{\"liveness_id\":\"" + id + "\"}");
        assertEquals(ResultCode.OK, antihack.getResultCode());
        assertTrue(new JSONObject(antihack.getBody()).getBoolean("passed"));
        // The same key with a wrong secret is refused with the key/secret code, not reported as a
        // network error.
        assertEquals(ResultCode.ERROR_API_KEY_SECRET, liveness.requestAntihack("stub-liveness-key", "wrong", "{}").getResultCode());
    }

    @Test
    public void errorStatusWithoutBodyIsMappedByItsCode() throws Exception {
        // A throwaway server on a free loopback port (port 0) that reads each request body and
        // answers every path with 401; the length -1 passed to sendResponseHeaders means no body
        // is sent.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        // Keeps the request path but sends it to this server's host and port instead of the usual
        // address.
        Liveness liveness = new Liveness() {
            @Override
            protected HttpURLConnection processURLConnection(URL url, String apiKey, String apiSecret, String request) throws IOException {
                return super.processURLConnection(new URL("http", "127.0.0.1", server.getAddress().getPort(), url.getPath()), apiKey, apiSecret, request);
            }
        };
        try {
            assertEquals(ResultCode.ERROR_API_KEY_SECRET, liveness.requestAntihack("key", "secret", "{}").getResultCode());
            HttpResult id = liveness.requestLivenessID("key", "secret", "{}");
            assertEquals(ResultCode.ERROR_API_KEY_SECRET, id.getResultCode());
            // With no body the result carries an empty string, and the code comes from the 401
            // status alone.
            assertEquals("", id.getBody());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wechatPayOpensH5PageOrReportsRefusal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array so the anonymous callback can store the message the test reads.
        String[] failed = new String[1];
        PayCallback callback = new PayCallback() {
            @Override
            public void onSuccess(Map<String, String> params) {
            }

            @Override
            public void onFailed(String msg) {
                failed[0] = msg;
            }
        };
        // The amount is appended per call: 0.01 for the accepted order, 0 for the refused one.
        String order = "http://127.0.0.1:18080/ccb/order?MERCHANTID=105000000000001&ORDERID=A1&PAYMENT=";
        new WechatPlatform.Builder().setActivity(activity).setUrl(order + "0.01").setCallback(callback).build().pay();
        // pay works asynchronously, so the test waits until an activity start has been recorded.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CcbH5PayActivity.class.getName(), intent.getComponent().getClassName());
        // Building the page from the captured intent shows what it loads: the H5 pay URL keeps
        // ORDERID and PAYMENT from the order and drops MERCHANTID.
        Activity page = Robolectric.buildActivity(CcbH5PayActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/ccb/h5pay?ORDERID=A1&PAYMENT=0.01", shadowOf(webView).getLastLoadedUrl());

        new WechatPlatform.Builder().setActivity(activity).setUrl(order + "0").setCallback(callback).build().pay();
        // The zero amount is reported through onFailed with the message below.
        TestSupport.waitUntil(() -> failed[0] != null);
        assertEquals("金额无效", failed[0]);
    }
}
