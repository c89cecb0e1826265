/*
 * Holds a slogan's text and its ARGB text color, white by default.
 */
package com.plugin.auth.models

import android.graphics.Color

data class SloganConfig(
    var text: String = "",
    var textColor: Int = Color.WHITE
)
