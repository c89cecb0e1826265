/*
 * Mutable settings for a login button: label text, background path, text color and size, plus
 * width and height, each with a default.
 */
package com.plugin.auth.models

import android.graphics.Color

data class LoginButtonConfig(
    var text: String = "手机号一键登录",
    var backgroundPath: String = "",
    var textColor: Int = Color.WHITE,
    var textSize: Int = 12,
    var width: Int = 256,
    var height: Int = 35,
)
