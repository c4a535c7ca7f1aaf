/*
 * createIntent packs the page url and the PayStyle into extras; onCreate makes a WebView the whole
 * content and loads the url extra with JavaScript on.
 */
package com.symetor.ccbnetpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symetor.ccbnetpay.platform.PayStyle;

/**
 * Shows the H5 pay page of an accepted order in a WebView.
 */
public class CcbH5PayActivity extends Activity {

    public static Intent createIntent(Activity activity, String url, PayStyle payStyle) {
        return new Intent(activity, CcbH5PayActivity.class)
                .putExtra("url", url)
                .putExtra("payStyle", payStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
