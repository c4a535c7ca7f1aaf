package com.sensetime.senseid.sdk.liveness.interactive.common.network;

import com.sensetime.senseid.sdk.liveness.interactive.common.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection setup for the liveness cloud calls: a JSON POST that carries the API key and secret
 * in the X-Api-Key and X-Api-Secret headers.
 */
public abstract class HttpUtils {

    protected HttpURLConnection processURLConnection(URL url, String apiKey, String apiSecret, String request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-Api-Key", apiKey);
        connection.setRequestProperty("X-Api-Secret", apiSecret);
        return connection;
    }

    /** MD5 over the timestamp, the body's MD5, the request id, the key and the secret. */
    protected String getSignature(String timeStamp, String md5Request, String requestId, String apiKey, String apiSecret) {
        return StringUtil.md5(timeStamp + md5Request + requestId + apiKey + apiSecret);
    }
}
