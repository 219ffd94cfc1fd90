/*
 * Stand-in for SafeDK's FyberNetworkBridge, part of the monitoring layer that is injected when an
 * app is built: it passes the call through, loading the url in the web view.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

public class FyberNetworkBridge {
    public static void webviewLoadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
