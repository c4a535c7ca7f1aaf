/*
 * Receives the outcome of RequestHelper.send: either a parsed JSON object or a Volley error.
 */
package brameza.commerce.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ResponseListener {

    void onSuccess(JSONObject response);

    void onError(VolleyError error);
}
