/*
 * Converts dp to whole pixels by the screen density, rounding half up, and sp to float pixels,
 * which also applies the font scale.
 */
package com.plugin.base.utils

import android.content.Context
import android.util.TypedValue

/**
 * 尺寸换算。
 */
object DimensionsUtils {

    fun dp2px(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun sp2px(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
}
