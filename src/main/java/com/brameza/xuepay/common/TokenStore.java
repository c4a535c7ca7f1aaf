/*
 * Contract for saving, reading, checking and clearing one login token string.
 */
package com.brameza.xuepay.common;

public interface TokenStore {
    void setToken(String token);

    String getToken();

    boolean hasToken();

    void clearToken();
}
