package com.brameza.xuepay.app;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import brameza.commerce.application.XuePayApplication;

/**
 * Base of the app's dialog fragments: asks the application's component for injection.
 */
public abstract class BaseDaggerDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        XuePayApplication.getInstance().inject(this);
        super.onAttach(context);
    }

    protected int getAccentColor() {
        return XuePayApplication.getInstance().getThemeProvider().getAccentColor();
    }
}
