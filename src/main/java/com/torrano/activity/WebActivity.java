/*
 * Loads the url extra in an in-app WebView and puts the title extra in the header; DdUtil.toWeb
 * fills both extras.
 */
package com.torrano.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrano.R;
import com.torrano.util.DdUtil;

public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.web_activity);
        super.onCreate(savedInstanceState);
        DdUtil.setTitle(this, getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
