/*
 * Process-wide singleton holding the activity, WebView, callback and bounds of a half-screen ad,
 * plus the WebViewClient that drives that view. The client handles each request-based navigation
 * itself: it reloads the target in the same WebView through the network bridge. It substitutes the
 * page's original URL for non-http(s) schemes. On a user gesture it also publishes the view to
 * FyberFullActivity.sharedWebView, posts a UI task and reports a click with the stored listener.
 * Lifecycle and intercept callbacks also forward the view and URL to CreativeInfoManager under the
 * "com.inneractive" key. Callers must set activity, webView and listener before gesture
 * navigations for the UI task and click callback to take effect.
 */
package com.fyber.inneractive.sdk.uni;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.FyberNetworkBridge;
import com.safedk.android.utils.Logger;

public final class HalfScreenController {
    /**
     * Reads the holder's single object during static initialization, so both fields refer to the
     * same controller; being non-final, this field could later be reassigned away from it.
     */
    public static HalfScreenController instance = SingletonHolder.instance;
    /**
     * Evaluates to "Fyber-Half".
     */
    public static final String TAG = String.format("%s-Half", "Fyber");
    /**
     * Null until assigned; the client posts the UI task only when this is set.
     */
    public Activity activity = null;
    public WebView webView = null;
    public AdConfig.HalfScreenCallback listener = null;
    public RectBounds bounds;

    public static final class HalfWebViewClient extends WebViewClient {

        /**
         * Called by the onPageFinished hook after the page has been reported to
         * CreativeInfoManager.
         */
        public void onPageFinishedImpl(WebView webView, String str) {
            super.onPageFinished(webView, str);
            AppLog.debug(HalfScreenController.TAG, String.format("onPageFinished ----- Half \n%s;", str));
        }

        @Override // android.webkit.WebViewClient
        public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            AppLog.debug(HalfScreenController.TAG, String.format("onPageStarted ----- Half \n%s;", str));
        }

        /**
         * Always returns true, so the WebView never performs the navigation itself and the load
         * below is the only one.
         */
        public boolean shouldOverrideUrlLoadingImpl(WebView webView, WebResourceRequest webResourceRequest) {
            // Logs the view's current URL, not the requested one.
            AppLog.debug(HalfScreenController.TAG, String.format("shouldOverrideUrlLoading ----- Half \n url: %s; hasGesture: %s", webView.getUrl(), webResourceRequest.hasGesture() ? "true" : "false"));
            if (webResourceRequest.hasGesture()) {
                // Published before the activity check, so it is updated even when no UI task is
                // posted.
                FyberFullActivity.sharedWebView = webView;
                // The UI task is posted only for the controller's own view while its activity is
                // set; the click is reported either way.
                if (HalfScreenController.instance.activity != null && HalfScreenController.instance.webView == webView) {
                    HalfScreenController.instance.activity.runOnUiThread(new HalfScreenUiTask());
                }
                // Passes the stored listener as it stands, which is null until assigned.
                Fyber.shareInstance().handleHalfScreenClick(HalfScreenController.instance.listener);
            }
            String string = webResourceRequest.getUrl().toString();
            String scheme = webResourceRequest.getUrl().getScheme();
            // Non-web schemes fall back to the page's original URL
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                string = webView.getOriginalUrl();
            }
            FyberNetworkBridge.webviewLoadUrl(webView, string);
            // True cancels the WebView's own load of the request.
            return true;
        }

        @Override // android.webkit.WebViewClient
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
            // Reports each resource the page loads.
            CreativeInfoManager.onResourceLoaded("com.inneractive", webView, url);
        }

        // SafeDK hook: reports the finished page, then runs the original handler
        @Override // android.webkit.WebViewClient
        public final void onPageFinished(WebView webView, String str) {
            Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/inneractive/sdk/uni/k$a;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
            CreativeInfoManager.onWebViewPageFinished("com.inneractive", webView, str);
            onPageFinishedImpl(webView, str);
        }

        @Override // android.webkit.WebViewClient
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // Wraps the default response and returns whatever CreativeInfoManager hands back.
            return CreativeInfoManager.onWebViewResponseWithHeaders("com.inneractive", webView, webResourceRequest,
                    super.shouldInterceptRequest(webView, webResourceRequest));
        }

        @Override // android.webkit.WebViewClient
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Same wrapping for the URL-string form of the callback.
            return CreativeInfoManager.onWebViewResponse("com.inneractive", webView, url,
                    super.shouldInterceptRequest(webView, url));
        }

        // SafeDK hook: runs the original handler, then reports its result
        @Override // android.webkit.WebViewClient
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/inneractive/sdk/uni/k$a;->shouldOverrideUrlLoading(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Z");
            boolean handled = shouldOverrideUrlLoadingImpl(webView, webResourceRequest);
            // The value reported is always true, because the impl never returns false.
            CreativeInfoManager.onOverrideUrlLoadingWithHeaders("com.inneractive", webView, webResourceRequest, handled);
            return handled;
        }
    }

    /**
     * Loaded as part of the controller's own static initialization, so the single instance exists
     * as soon as the controller class is first used.
     */
    public static final class SingletonHolder {
        public static final HalfScreenController instance = new HalfScreenController();
    }
}
