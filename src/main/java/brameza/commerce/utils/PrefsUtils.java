/*
 * Reads a setting from the xuepay_settings preferences and falls back to the assets default when
 * the key was never stored. Writes go only to the preferences, so the shipped defaults file is
 * never changed.
 */
package brameza.commerce.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import brameza.commerce.application.XuePayApplication;
import timber.log.Timber;

/**
 * The app's settings: a stored preference, else the default shipped in assets/settings.properties.
 */
public final class PrefsUtils {
    /**
     * Loaded on the first lookup and then kept for the process. If the asset cannot be read, the
     * error is logged and keys it lacks fall back to an empty string.
     */
    private static Properties defaults;

    private static SharedPreferences prefs() {
        return XuePayApplication.getInstance().getSharedPreferences("xuepay_settings", Context.MODE_PRIVATE);
    }

    private static synchronized String getDefault(String key) {
        if (defaults == null) {
            defaults = new Properties();
            try (InputStream in = XuePayApplication.getInstance().getAssets().open("settings.properties")) {
                defaults.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return defaults.getProperty(key, "");
    }

    public static String getString(String key) {
        // The default is evaluated as an argument even when the key is stored, so the first call
        // of either getter always loads the asset.
        return prefs().getString(key, getDefault(key));
    }

    public static boolean getBoolean(String key) {
        // A missing default parses as false, and so does any text other than "true" in any letter
        // case.
        return prefs().getBoolean(key, Boolean.parseBoolean(getDefault(key)));
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
