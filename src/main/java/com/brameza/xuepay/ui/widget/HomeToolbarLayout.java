package com.brameza.xuepay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The home tab's toolbar row, drawn in the theme colour.
 */
public class HomeToolbarLayout extends LinearLayout {
    public HomeToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeColor(int color) {
        setBackgroundColor(color);
    }
}
