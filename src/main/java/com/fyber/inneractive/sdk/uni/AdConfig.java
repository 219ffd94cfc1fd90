package com.fyber.inneractive.sdk.uni;

public final class AdConfig {

    /**
     * Told of a tap in a page that the controller shows.
     */
    public interface HalfScreenCallback {
        void onHalfScreenClick();
    }
}
