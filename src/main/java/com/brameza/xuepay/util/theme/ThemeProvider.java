/*
 * Resolves colorPrimary and colorAccent to colour ints through the context it was given, looking
 * each up again on every call instead of caching it.
 */
package com.brameza.xuepay.util.theme;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import brameza.commerce.R;

/**
 * The app's theme colours.
 */
public class ThemeProvider {
    private final Context context;

    public ThemeProvider(Context context) {
        this.context = context;
    }

    public int getPrimaryColor() {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public int getAccentColor() {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }
}
