package com.garnolia.sdk;

public final class R {

    private R() {
        // no instance.
    }

    public static final class layout {
        public static final int activity_mix_sdk_facebook_share = 2131492894;

        private layout() {}
    }

}
