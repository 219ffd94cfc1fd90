package com.fyber.inneractive.sdk.uni;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Takes the controller's web view out of its rectangle and shows it full screen, once.
 */
public final class HalfScreenUiTask implements Runnable {
    @Override
    public void run() {
        HalfScreenController controller = HalfScreenController.instance;
        WebView webView = controller.webView;
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        controller.activity.startActivity(new Intent(controller.activity, FyberFullActivity.class));
        // The view is now the full screen's: later taps load in it and start no other one.
        controller.activity = null;
    }
}
