/*
 * Holds mutable display settings for an alternative-login area: an optional title, three login
 * options (mobile SMS, account, WeChat), each with a show flag, drawable string, label and color,
 * and an optional split line.
 */
package com.plugin.auth.models

import android.graphics.Color

/**
 * All show flags default to false, and all color fields default to Color.WHITE as packed ARGB
 * Ints.
 */
data class OtherLoginMethodConfig(
    var isShowTitle: Boolean = false,
    var titleText : String = "其他登录方式",
    var titleTextColor: Int = Color.WHITE,

    var isShowMobileSmsLogin: Boolean = false,
    var mobileSmsLoginDrawable: String = "",
    var mobileSmsLoginText: String = "短信登录",
    var mobileSmsLoginTextColor: Int = Color.WHITE,

    var isShowAccountLogin: Boolean = false,
    var accountLoginDrawable: String = "",
    var accountLoginText: String = "账号登录",
    var accountLoginTextColor: Int = Color.WHITE,

    var isShowWechatLogin: Boolean = false,
    var wechatLoginDrawable: String = "",
    var wechatLoginText: String = "微信登录",
    var wechatLoginTextColor: Int = Color.WHITE,

    var isShowSplitLine: Boolean = false,
    var splitLineColor: Int = Color.WHITE
)
