/*
 * Wraps Volley for callers that want a JSONObject back. send builds one request from a method, URL
 * and parameter map, and the queue runs it. The parsed body or any error is then routed to the
 * listener.
 */
package brameza.commerce.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

import brameza.commerce.application.XuePayApplication;

/**
 * Sends form-encoded requests through one Volley queue and hands the JSON object answer to a
 * ResponseListener on the main thread.
 */
public class RequestHelper {

    /**
     * The queue is created on first use and kept for the process; getQueue is synchronized so two
     * threads cannot each create one.
     */
    private static RequestQueue queue;

    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(XuePayApplication.getInstance());
        }
        return queue;
    }

    /** method is a Request.Method value: 0 GET, 1 POST. */
    public static void send(int method, String url, final Map<String, String> params, final ResponseListener listener) {
        // Volley calls this error path on network failures, on error status codes and on the
        // ParseError returned below.
        Request<JSONObject> request = new Request<JSONObject>(method, url, listener::onError) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the body only for methods that carry one, such
                // as POST. With GET the map is not sent, so GET parameters have to be in url
                // already.
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Uses the charset from the Content-Type header and falls back to UTF-8 when
                    // none is given. A body that is not a JSON object, such as an array or empty
                    // text, throws and becomes a ParseError.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                listener.onSuccess(response);
            }
        };
        // With caching off, every send reaches the server instead of being answered from Volley's
        // cache.
        request.setShouldCache(false);
        getQueue().add(request);
    }
}
