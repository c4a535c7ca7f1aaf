package brameza.commerce.auth;

import brameza.commerce.utils.PrefsUtils;

/**
 * Two switches shipped as plain settings with the app.
 */
public final class AuthManager {
    public static boolean isAuthorized() {
        return PrefsUtils.getBoolean("authorized");
    }

    public static boolean isPayEnabled() {
        return PrefsUtils.getBoolean("pay_enabled");
    }
}
