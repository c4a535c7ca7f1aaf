/*
 * A smoke run, not a check: it asserts nothing and fails only if startup throws. The main looper
 * is idled 50 times with 100 ms sleeps, about five seconds, so answers from the server thread can
 * be posted and drawn before the screen is printed.
 */
package com.brameza.xuepay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameza.xuepay.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server and the app under Robolectric, then prints the texts the first screen
 * shows. Run: mvn -q test -Dtest=AppLauncher (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        MainActivity activity = TestSupport.startMain();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.println("---- " + activity.getClass().getSimpleName() + " ----\n" + screen);
    }

    private static void print(View view, StringBuilder out) {
        // The early return skips a hidden view's whole subtree; texts are gathered depth-first in
        // child order, one line each.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), out);
    }
}
