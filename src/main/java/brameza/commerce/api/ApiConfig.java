package brameza.commerce.api;

import brameza.commerce.utils.PrefsUtils;

/**
 * The server's base URL, a setting shipped with the app.
 */
public final class ApiConfig {
    public static String getBaseUrl() {
        return PrefsUtils.getString("base_url");
    }
}
