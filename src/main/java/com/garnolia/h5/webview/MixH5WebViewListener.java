package com.garnolia.h5.webview;

/**
 * Told whether the web view init succeeded, with a message.
 */
public interface MixH5WebViewListener {
    void onInitResult(boolean success, String msg);
}
