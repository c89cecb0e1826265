package com.plugin.auth.models

import android.graphics.Color

/**
 * 协议配置类
 *
 * @property textColor 文本颜色
 * @property highLightTextColor 高亮文本颜色
 * @property textSize 文本大小
 * @property userTreatyUrl 用户协议链接
 * @property privacyTreatyUrl 隐私协议链接
 * @property unSelectedDrawable 未选中状态的图片
 * @property selectedDrawable 选中状态的图片
 */
data class TreatyConfig(

    /**
     * 文本颜色
     */
    var textColor: Int = Color.parseColor("#CCCCCC"),

    /**
     * 高亮文本颜色
     */
    var highLightTextColor: Int = Color.parseColor("#E4AC87"),

    /**
     * 文本大小
     */
    var textSize: Int = 12,

    /**
     * 用户协议链接
     */
    var userTreatyUrl: String = "",

    /**
     * 隐私协议链接
     */
    var privacyTreatyUrl: String = "",

    /**
     * 未选中状态的图片
     */
    var unSelectedDrawable: String = "",

    /**
     * 选中状态的图片
     */
    var selectedDrawable: String = ""
)
