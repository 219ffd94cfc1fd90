/*
 * Stand-in for SafeDK's CreativeInfoManager, part of the monitoring layer that is injected when an
 * app is built: it only observes a web view's traffic, logs it, and hands back the response given.
 */
package com.safedk.android.analytics.brandsafety.creatives;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class CreativeInfoManager {
    private static final String TAG = "SafeDK";

    public static void onResourceLoaded(String sdkPackage, WebView webView, String url) {
        Log.d(TAG, sdkPackage + " resource loaded: " + url);
    }

    public static void onWebViewPageFinished(String sdkPackage, WebView webView, String url) {
        Log.d(TAG, sdkPackage + " page finished: " + url);
    }

    public static WebResourceResponse onWebViewResponseWithHeaders(String sdkPackage, WebView webView,
            WebResourceRequest request, WebResourceResponse response) {
        Log.d(TAG, sdkPackage + " response: " + request.getUrl());
        return response;
    }

    public static WebResourceResponse onWebViewResponse(String sdkPackage, WebView webView, String url,
            WebResourceResponse response) {
        Log.d(TAG, sdkPackage + " response: " + url);
        return response;
    }

    public static void onOverrideUrlLoadingWithHeaders(String sdkPackage, WebView webView,
            WebResourceRequest request, boolean handled) {
        Log.d(TAG, sdkPackage + " override url loading: " + request.getUrl() + " handled: " + handled);
    }
}
