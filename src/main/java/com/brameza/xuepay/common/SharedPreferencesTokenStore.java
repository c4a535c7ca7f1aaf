/*
 * Keeps the login token in a private SharedPreferences file under a single key, behind the
 * TokenStore interface.
 */
package com.brameza.xuepay.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesTokenStore implements TokenStore {
    private final SharedPreferences prefs;

    public SharedPreferencesTokenStore(Context context) {
        prefs = context.getSharedPreferences("xuepay_token", Context.MODE_PRIVATE);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void setToken(String token) {
        // commit() writes synchronously, so the token is on disk before this returns; its boolean
        // result is ignored.
        prefs.edit().putString("TOKEN", token).commit();
    }

    @Override
    public String getToken() {
        // Returns "0", not null, when no token has been stored.
        return prefs.getString("TOKEN", "0");
    }

    @Override
    public boolean hasToken() {
        return prefs.contains("TOKEN");
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void clearToken() {
        // Clears every key in this preferences file, not only TOKEN, so hasToken is false
        // afterwards.
        prefs.edit().clear().commit();
    }
}
