package brameza.commerce.auth;

/**
 * Answer of a GestureManager check: errorCode 0 passed, 1 the call failed, 2 the token was refused.
 */
public interface GestureCallback {
    void onResult(int code, int errorCode, Object data);
}
