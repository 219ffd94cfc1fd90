/*
 * Writes a debug line to Android's log under the given tag.
 */
package com.fyber.inneractive.sdk.uni;

import android.util.Log;

public final class AppLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
