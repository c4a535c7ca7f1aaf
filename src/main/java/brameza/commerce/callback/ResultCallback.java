/*
 * A callback that receives a type, a code and a result object in one call.
 */
package brameza.commerce.callback;

public interface ResultCallback {

    void onResult(int type, int code, Object result);
}
