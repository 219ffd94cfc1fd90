/*
 * Stand-in for the Facebook SDK, which comes only as an AAR with its own manifest, resources and
 * servers: the members this library calls.
 */
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    public static void setIsDebugEnabled(boolean enabled) {
        Log.d("FacebookSdk", "debug enabled: " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.d("FacebookSdk", "logging behavior added: " + behavior);
    }
}
