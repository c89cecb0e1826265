/*
 * Mutable text color and size for a displayed number, defaulting to #333333 at size 22.
 */
package com.plugin.auth.models

import android.graphics.Color

data class NumberConfig(
    var textColor: Int = Color.parseColor("#333333"),
    var textSize: Int = 22,
)
