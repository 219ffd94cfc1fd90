/*
 * Stand-in for SafeDK's Logger, part of the monitoring layer that is injected when an app is built:
 * a debug log line.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
