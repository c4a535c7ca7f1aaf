/*
 * Sends liveness requests over HTTPS to two fixed paths on one host and turns each reply into an
 * HttpResult holding a ResultCode and the body text. requestAntihack and requestLivenessID follow
 * the same steps: they open a connection through the inherited processURLConnection, write the
 * request, read the status, and then read the body from the normal or the error stream.
 * requestLivenessIDAsync hands the work to LivenessIdTask on a new thread. Subclasses receive that
 * outcome by implementing onLivenessIdResult.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

import android.net.Uri;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Abstract so that every concrete subclass must supply onLivenessIdResult, the only way the
 * asynchronous path reports back.
 */
public abstract class LivenessUtils extends HttpUtils {

    public HttpResult requestAntihack(String apiKey, String apiSecret, String request) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String originRequestId = UUID.randomUUID().toString();
        String requestId = originRequestId.replace("-", "");
        String md5Request = StringUtil.md5(request);
        getSignature(timeStamp, md5Request, requestId, apiKey, apiSecret);

        int responseCode;
        InputStream inputStream;
        StringBuilder result;
        Uri.Builder builder;
        HttpURLConnection connection;
        try {
            builder = new Uri.Builder()
                    .scheme("https")
                    .encodedAuthority("v2-auth-api.visioncloudapi.com")
                    .appendPath("mobile")
                    .appendPath("liveness")
                    .appendPath("antihack_detection");
            // processURLConnection must return a connection that allows output, because
            // getOutputStream on the next line throws otherwise.
            connection = processURLConnection(new URL(builder.build().toString()), apiKey, apiSecret, request);
            OutputStream os = connection.getOutputStream();
            // getBytes uses the platform default charset, so any non-ASCII text in request is
            // encoded by that charset.
            os.write(request.getBytes());
            os.flush();
            os.close();
            // Reading the status completes the exchange, and any status, not only 200, goes on to
            // the body-reading step below.
            responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else {
                // Bodies of non-200 replies are read from the error stream, so the server's error
                // text still reaches the caller.
                inputStream = connection.getErrorStream();
            }
            // An error reply without a body has no error stream; it reads as an empty body.
            if (inputStream == null)
                inputStream = new ByteArrayInputStream(new byte[0]);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
            String inputLine;
            result = new StringBuilder();
            while ((inputLine = buffer.readLine()) != null) {
                // Each line gets a trailing newline, so CRLF endings become LF and a non-empty
                // body always ends with one: a\r\nb becomes a\nb\n, while an empty body gives an
                // empty string.
                result.append(inputLine).append("\n");
            }
            inputStream.close();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // On a connection or read failure the body is null rather than empty, which tells
            // callers that no reply was read at all.
            return new HttpResult(ResultCode.ERROR_SERVER, null);
        }

        ResultCode resultCode;
        // Only 200 counts as success, and 401 maps to ERROR_API_KEY_SECRET. Every other status,
        // including other 2xx codes such as 201, maps to ERROR_SERVER but still carries the body.
        if (responseCode == HttpURLConnection.HTTP_OK)
            resultCode = ResultCode.OK;
        else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            resultCode = ResultCode.ERROR_API_KEY_SECRET;
        else
            resultCode = ResultCode.ERROR_SERVER;
        connection.disconnect();

        return new HttpResult(resultCode, result.toString());
    }

    public HttpResult requestLivenessID(String apiKey, String apiSecret, String request) {
        int responseCode;
        InputStream inputStream;
        StringBuilder result;

        Uri.Builder builder;
        HttpURLConnection connection;
        try {
            builder = new Uri.Builder().scheme("https").encodedAuthority("v2-auth-api.visioncloudapi.com")
                    .appendPath("mobile")
                    .appendPath("resource")
                    .appendPath("liveness_data")
                    .appendPath("file");
            // Runs the same exchange as requestAntihack, but posts to
            // mobile/resource/liveness_data/file and computes no timestamp, request id or digest
            // beforehand.
            connection = processURLConnection(new URL(builder.build().toString()), apiKey, apiSecret, request);
            OutputStream os = connection.getOutputStream();
            os.write(request.getBytes());
            os.flush();
            os.close();
            responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            // An error reply without a body has no error stream; it reads as an empty body.
            if (inputStream == null)
                inputStream = new ByteArrayInputStream(new byte[0]);

            BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
            String s;
            result = new StringBuilder();
            while ((s = buffer.readLine()) != null) {
                result.append(s).append("\n");
            }
            inputStream.close();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return new HttpResult(ResultCode.ERROR_SERVER, null);
        }
        ResultCode resultCode;
        if (responseCode == HttpURLConnection.HTTP_OK)
            resultCode = ResultCode.OK;
        else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            resultCode = ResultCode.ERROR_API_KEY_SECRET;
        else
            resultCode = ResultCode.ERROR_SERVER;
        connection.disconnect();
        return new HttpResult(resultCode, result.toString());
    }

    /**
     * Each call starts a new, unpooled thread and returns at once. Callers get the result only
     * through LivenessIdTask, which hands it to onLivenessIdResult on that thread.
     */
    public void requestLivenessIDAsync(String apiKey, String apiSecret, String request) {
        Runnable r = new LivenessIdTask(this, apiKey, apiSecret, request);
        // No reference to the thread is kept, so callers cannot join or interrupt it.
        new Thread(r).start();
    }

    /** Receives the result of requestLivenessIDAsync. */
    protected abstract void onLivenessIdResult(HttpResult result);

}
