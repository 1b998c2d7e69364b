package com.taobao.trip.scancode.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The AR scan's H5 page: shows the page whose URL the intent carries (as data or "url" extra).
 */
public class ScanArH5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The intent's data URI wins over the "url" extra.
        String url = getIntent().getDataString();
        if (url == null) {
            url = getIntent().getStringExtra("url");
        }
        // With neither of them the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
