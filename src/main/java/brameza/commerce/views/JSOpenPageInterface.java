package brameza.commerce.views;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The JS bridge the login page gets as "AndroidFunc"; the page it serves calls no method of it.
 */
public class JSOpenPageInterface {
    private final Activity activity;
    private final WebView webView;

    public JSOpenPageInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
