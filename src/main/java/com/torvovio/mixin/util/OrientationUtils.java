/*
 * Tells whether an activity's theme makes its window translucent or floating while it also
 * requests a fixed orientation. It reads two theme attributes and the activity's requested
 * orientation.
 */
package com.torvovio.mixin.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

/**
 * Android 8.0 拒绝固定方向的透明或浮动页面
 */
public class OrientationUtils {

    /**
     * 页面透明或浮动，且指定了固定方向时为 true
     */
    public static boolean needsOreoFix(Activity activity) {
        // Indexes 0 and 1 below follow the order of this attribute array; a missing attribute
        // reads as false.
        TypedArray attributes = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean translucentOrFloating = attributes.getBoolean(0, false) || attributes.getBoolean(1, false);
        // Recycled once both values are copied out; the TypedArray must not be read after this.
        attributes.recycle();
        int orientation = activity.getRequestedOrientation();
        // Any value outside these seven, such as SCREEN_ORIENTATION_PORTRAIT or
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE, counts as fixed.
        boolean fixed = orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && orientation != ActivityInfo.SCREEN_ORIENTATION_USER
                && orientation != ActivityInfo.SCREEN_ORIENTATION_BEHIND
                && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR
                && orientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                && orientation != ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                && orientation != ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
        return translucentOrFloating && fixed;
    }
}
