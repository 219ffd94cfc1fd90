package com.fyber.inneractive.sdk.uni;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows sharedWebView full screen (its theme is set in the manifest).
 */
public class FyberFullActivity extends Activity {
    public static WebView sharedWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after the process was gone: there is no page, so back to the game.
        if (sharedWebView == null) {
            finish();
            return;
        }
        // Recreated: the page is still in the screen that was there before.
        if (sharedWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sharedWebView.getParent()).removeView(sharedWebView);
        }
        setContentView(sharedWebView);
    }
}
