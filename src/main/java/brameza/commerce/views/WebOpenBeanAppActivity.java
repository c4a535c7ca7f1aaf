/*
 * A web screen that enables JavaScript, keeps navigation inside the view and loads whatever
 * buildUrl returns. Subclasses override buildUrl to choose the page.
 */
package brameza.commerce.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Strings;

import brameza.commerce.R;

/**
 * Opens a web app: baseurl + param1, with param as the query.
 */
public class WebOpenBeanAppActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading in this view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(buildUrl());
    }

    protected String buildUrl() {
        String url = Strings.nullToEmpty(getIntent().getStringExtra("baseurl"))
                + Strings.nullToEmpty(getIntent().getStringExtra("param1"));
        String param = getIntent().getStringExtra("param");
        // For example, baseurl "x/", param1 "y" and param "a=1" give "x/y?a=1". A missing baseurl
        // or param1 becomes empty text, and an empty param adds no "?".
        return Strings.isNullOrEmpty(param) ? url : url + "?" + param;
    }

    public WebView getWebView() {
        return webView;
    }
}
