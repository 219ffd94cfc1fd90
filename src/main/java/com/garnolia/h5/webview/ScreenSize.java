/*
 * Reads the display's real metrics on each call, without subtracting system bars; for example, a
 * 360 by 640 dp xhdpi screen gives 720 by 1280 pixels.
 */
package com.garnolia.h5.webview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The display's real size in pixels.
 */
public class ScreenSize {
    public static int getRealWidth(Activity activity) {
        return realMetrics(activity).widthPixels;
    }

    public static int getRealHeight(Activity activity) {
        return realMetrics(activity).heightPixels;
    }

    private static DisplayMetrics realMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
