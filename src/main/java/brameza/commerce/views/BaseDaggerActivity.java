/*
 * Base activity that asks XuePayApplication.inject for its dependencies before the AppCompat
 * onCreate runs. It also gives subclasses the theme's primary color and a status bar flag that is
 * true unless overridden.
 */
package brameza.commerce.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import brameza.commerce.application.XuePayApplication;

/**
 * Base of the app's activities: asks the application's component for injection.
 */
public abstract class BaseDaggerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XuePayApplication.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    protected boolean useSystemStatusBar() {
        return true;
    }

    protected int getPrimaryColor() {
        return XuePayApplication.getInstance().getThemeProvider().getPrimaryColor();
    }
}
