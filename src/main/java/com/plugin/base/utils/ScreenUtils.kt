/*
 * Reads orientation and sizes from the context's current resources, so the values follow
 * configuration changes.
 */
package com.plugin.base.utils

import android.content.Context
import android.content.res.Configuration

/**
 * 屏幕方向与尺寸。
 */
object ScreenUtils {

    /**
     * Both orientation checks can be false together when the orientation is ORIENTATION_UNDEFINED.
     */
    fun isScreenPortrait(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    fun isScreenLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * displayMetrics sizes are in pixels and may leave out system bars, so they can be smaller
     * than the physical screen.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** 状态栏高度，取系统 dimen "status_bar_height"，没有时为 0。 */
    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
