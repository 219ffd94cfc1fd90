package com.garnolia.h5.webview;

import com.fyber.inneractive.sdk.uni.AdConfig;

/**
 * The game's listener for taps in the H5 pages.
 */
public interface IWebViewListenter extends AdConfig.HalfScreenCallback {
}
