/*
 * Base fragment that gets its dependencies from XuePayApplication.inject when it attaches, before
 * its own onCreate. It also gives subclasses the theme's primary color and a one-call way to start
 * an activity.
 */
package com.brameza.xuepay.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import brameza.commerce.application.XuePayApplication;

/**
 * Base of the app's fragments: asks the application's component for injection.
 */
public abstract class BaseDaggerFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        XuePayApplication.getInstance().inject(this);
        super.onAttach(context);
    }

    protected int getThemeColor() {
        return XuePayApplication.getInstance().getThemeProvider().getPrimaryColor();
    }

    protected void openActivity(Class<?> activityClass) {
        // getContext() is null once the fragment is detached, so this works only while it is
        // attached.
        startActivity(new Intent(getContext(), activityClass));
    }
}
