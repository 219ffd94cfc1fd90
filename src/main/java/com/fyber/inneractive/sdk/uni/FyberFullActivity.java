package com.fyber.inneractive.sdk.uni;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows sharedWebView full screen (its theme is set in the manifest).
 */
public class FyberFullActivity extends Activity {
    public static WebView sharedWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sharedWebView);
    }
}
