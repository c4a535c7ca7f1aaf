package brameza.commerce.utils;

import android.provider.Settings;

import com.google.common.base.Strings;

import brameza.commerce.application.XuePayApplication;

public final class StringUtils {
    /**
     * This device's id (Android ID), "" when it has none; the login sends it as imei.
     */
    public static String getDeviceId() {
        return Strings.nullToEmpty(Settings.Secure.getString(
                XuePayApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
