package com.milerix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one of the two pages shipped in the app's assets: the user agreement when the intent's
 * "open_user_agreement" extra is true, the privacy policy otherwise. Back closes it and returns to
 * the privacy dialog or screen that opened it.
 */
public class WebViewHelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is made in code; no layout is used.
        WebView webView = new WebView(this);
        setContentView(webView);
        // A missing extra counts as false, so the privacy policy is the default page.
        boolean userAgreement = getIntent().getBooleanExtra("open_user_agreement", false);
        webView.loadUrl(userAgreement ? "file:///android_asset/user_agreement.html" : "file:///android_asset/privacy_policy.html");
    }
}
