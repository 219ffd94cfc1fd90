package com.fyber.inneractive.sdk.uni;

public final class Fyber {
    private static final Fyber instance = new Fyber();

    public static Fyber shareInstance() {
        return instance;
    }

    /**
     * Tells the listener of a tap; without a listener nothing happens.
     */
    public void handleHalfScreenClick(AdConfig.HalfScreenCallback listener) {
        AppLog.debug(HalfScreenController.TAG, String.format("handleHalfScreenClick ----- listener: %s;", listener));
        if (listener != null) {
            listener.onHalfScreenClick();
        }
    }
}
