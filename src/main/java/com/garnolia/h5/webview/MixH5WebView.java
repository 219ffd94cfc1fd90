/*
 * Shows one H5 page, either in a rectangle over the activity's content or full screen in
 * FyberFullActivity. setInitConfig() supplies the url and init() stores the activity and channel
 * that every later call uses, so both run before any open call. Each open, reload and close call
 * posts its work to that activity's UI thread. The half view's activity, web view, tap listener
 * and bounds live on HalfScreenController.instance, and closing clears them; the task page sets
 * only that listener.
 */
package com.garnolia.h5.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fyber.inneractive.sdk.uni.FyberFullActivity;
import com.fyber.inneractive.sdk.uni.HalfScreenController;
import com.fyber.inneractive.sdk.uni.RectBounds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 page, shown in a rectangle over the activity (the half view, run by HalfScreenController)
 * or full screen (the task page). Views are made and changed on the activity's UI thread.
 */
public class MixH5WebView {
    /**
     * Formats to "H5WebSDK-View".
     */
    public static final String TAG = String.format("%s-View", "H5WebSDK");
    /**
     * Starts empty, so url() gives "" until setInitConfig runs and init() reports a missing url.
     */
    private static JSONObject initConfig = new JSONObject();
    private static Activity activity = null;
    private static String channel = null;

    /**
     * Keeps the init config; its "url" is the H5 page.
     */
    public static void setInitConfig(String json) throws JSONException {
        initConfig = new JSONObject(json);
    }

    /**
     * The activity and channel are stored even on failure, and every open, reload and close call
     * dereferences activity, so those calls need a successful init first.
     */
    public static void init(Activity activity, String channel, MixH5WebViewListener listener) {
        MixH5WebView.activity = activity;
        MixH5WebView.channel = channel;
        if (activity == null) {
            listener.onInitResult(false, "can not find currentActivity");
        } else if (url().length() <= 0) {
            listener.onInitResult(false, "can not find url in init config");
        } else {
            listener.onInitResult(true, "success");
        }
    }

    /**
     * optString returns "" rather than null when the key is absent.
     */
    private static String url() {
        return initConfig.optString("url");
    }

    private static WebView newWebView() {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every page, half or full screen, gets a HalfWebViewClient, so taps in either go through
        // HalfScreenController.
        webView.setWebViewClient(new HalfScreenController.HalfWebViewClient());
        return webView;
    }

    public static void openHalfWebView(final int posX, final int posY, final int width, final int height, final IWebViewListenter listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This already runs on the UI thread, where runOnUiThread runs its task at once.
                // The old view is therefore removed and the controller cleared before the new view
                // is set up.
                closeHalfWebView();
                WebView webView = newWebView();
                // For posX 10, posY 20, width 300 and height 200, the view is 300 by 200 pixels,
                // placed 10 from the left and 20 from the top.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = posX;
                params.topMargin = posY;
                // addContentView puts the view in the activity's content frame, where the margins
                // position it over the game.
                activity.addContentView(webView, params);

                HalfScreenController controller = HalfScreenController.instance;
                // A non-null activity lets a tap take the view full screen; HalfScreenUiTask
                // clears it after doing so.
                controller.activity = activity;
                controller.webView = webView;
                controller.listener = listener;
                controller.bounds = new RectBounds();
                controller.bounds.left = posX;
                controller.bounds.top = posY;
                // Edges in pixels: 10 + 300 = 310 on the right and 20 + 200 = 220 at the bottom
                // for the example above.
                controller.bounds.right = posX + width;
                controller.bounds.bottom = posY + height;
                Log.i(TAG, String.format("openHalfWebView ----- %s;", url()));
                webView.loadUrl(url());
            }
        });
    }

    /**
     * Reloads the controller's current view, in the rectangle or full screen; does nothing when no
     * half view is open.
     */
    public static void refresh_web_show_more() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HalfScreenController.instance.webView != null) {
                    HalfScreenController.instance.webView.reload();
                }
            }
        });
    }

    public static void closeHalfWebView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HalfScreenController controller = HalfScreenController.instance;
                if (controller.webView != null) {
                    if (controller.webView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) controller.webView.getParent()).removeView(controller.webView);
                    }
                    controller.webView.destroy();
                }
                // The fields are cleared even when there was no view, so no tap can reach an
                // earlier listener or activity.
                controller.activity = null;
                controller.webView = null;
                controller.listener = null;
                controller.bounds = null;
            }
        });
    }

    /**
     * Opens the page full screen, its address carrying the channel and the money. A tap in it
     * reaches the listener through HalfScreenController, as in the half view.
     */
    public static void openTaskWebView(final double money, final IWebViewListenter listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parameters are appended to the configured url with encoding; for channel
                // "google" and money 2.5 it gains channel=google and money=2.5.
                String url = Uri.parse(url()).buildUpon()
                        .appendQueryParameter("channel", channel)
                        .appendQueryParameter("money", String.valueOf(money))
                        .build().toString();
                Log.i(TAG, String.format("openTaskWebView ----- %s;", url));
                WebView webView = newWebView();
                webView.loadUrl(url);
                // Only the listener is replaced, so an open half view stays attached and taps in
                // either page reach this listener.
                HalfScreenController.instance.listener = listener;
                // Must be set before startActivity, because FyberFullActivity takes its content
                // from this field in onCreate.
                FyberFullActivity.sharedWebView = webView;
                activity.startActivity(new Intent(activity, FyberFullActivity.class));
            }
        });
    }
}
