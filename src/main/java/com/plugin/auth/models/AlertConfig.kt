/*
 * Mutable alert display settings, defaulting to a 280 by 170 size and an empty background path.
 */
package com.plugin.auth.models

import android.graphics.Color

data class AlertConfig(
    var width: Int = 280,
    var height: Int = 170,
    var textColor: Int = Color.parseColor("#333333"),
    var textSize: Int = 12,
    var backgroundPath: String = "",
)
