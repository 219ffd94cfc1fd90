/*
 * Logging helpers that format with String.format and write at debug, info or error level, all
 * under the "MixPayment" tag. GetCurrAvtivity reads UnityPlayer.currentActivity by reflection.
 */
package com.garnolia.interaction;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Log lines under one tag, and the running Unity activity.
 */
public class Tool {
    public static final String TAG = "MixPayment";

    /**
     * The activity Unity runs, read from UnityPlayer.currentActivity; null when there is none.
     */
    public static Activity GetCurrAvtivity() {
        // Null comes back in two cases, each logged as an error: the lookup fails, or the field
        // holds null or something other than an Activity.
        try {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            Field field = clazz.getField("currentActivity");
            Object obj = field.get(null);
            if (obj instanceof Activity) {
                return (Activity) obj;
            }
            Log.e(TAG, "can not find currentActivity ");
        } catch (Exception e) {
            Log.e(TAG, "can not find currentActivity ", e);
        }
        return null;
    }

    /**
     * format and args follow String.format rules; a bad pattern throws instead of logging.
     */
    public static void Log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void LogShow(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void LogError(String msg) {
        Log.e(TAG, msg);
    }

    public static void LogShowError(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
