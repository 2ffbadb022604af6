package com.ixdanix.spilsdk.support;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * Shows the help centre page given in the "webViewUrl" extra in a WebView.
 */
public class SupportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String webViewUrl = getIntent().getStringExtra("webViewUrl");
        if (webViewUrl == null) {
            LoggingUtil.e("No help centre url given for the support screen");
            finish();
            return;
        }

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(webViewUrl);
    }
}
