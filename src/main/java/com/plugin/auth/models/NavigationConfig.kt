/*
 * Mutable navigation bar settings: whether the bar is shown, plus its title text, color, size and
 * typeface, which defaults to bold.
 */
package com.plugin.auth.models

import android.graphics.Color
import android.graphics.Typeface

data class NavigationConfig(
    var isShowNavigation: Boolean = true,
    var text: String = "本机号码登录",
    var textColor: Int = Color.parseColor("#333333"),
    var textSize: Int = 20,
    var textStyle: Typeface = Typeface.DEFAULT_BOLD,
)
