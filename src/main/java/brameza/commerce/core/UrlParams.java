package brameza.commerce.core;

import android.net.Uri;

import brameza.commerce.utils.PrefsUtils;
import brameza.commerce.utils.StringUtils;

public final class UrlParams {
    /**
     * The query the web login page is opened with: the school (setting School_id) and this device.
     */
    public static String getQueryParams() {
        return "School_id=" + Uri.encode(PrefsUtils.getString("School_id"))
                + "&imei=" + Uri.encode(StringUtils.getDeviceId());
    }
}
