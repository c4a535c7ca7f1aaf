package com.brameza.xuepay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.brameza.xuepay.ui.activity.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;

import brameza.commerce.application.XuePayApplication;

/**
 * Shared by the tests: the stand-in server, waiting for the main looper, the started app.
 */
public final class TestSupport {
    public static void startServer() {
        stubserver.StubServer.start();
        resetStatics();
    }

    /**
     * Robolectric gives each test a new app and drops what is still posted when a test ends; two
     * libraries keep static state across that: ButterKnife's click debounce (re-enabled through a
     * post) and Glide's one instance (with its jobs waiting on posts). Each test starts anew.
     */
    public static void resetStatics() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after 30 s.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("condition not met in 30 s");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether Glide has put a loaded image, not a placeholder, into the image view. */
    public static boolean loaded(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        return drawable instanceof GlideDrawable || drawable instanceof TransitionDrawable;
    }

    /** Destroys and makes anew the fragment's view while the fragment stays, as a return from the back stack does. */
    public static View recreateView(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        return fragment.getView();
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Logs in through the server as the given user and stores the token as the app does.
     */
    public static String login(String user, String password) {
        String token = XuePayApplication.getInstance().getService()
                .login(user, password, "", "").blockingFirst().getData().getAsString();
        XuePayApplication.getInstance().getTokenStore().setToken(token);
        return token;
    }
}
