/*
 * Parses HTML into styled text, with the legacy mode on Android N and later and the older call
 * before it, and strips every run of whitespace.
 */
package com.plugin.base.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

/**
 * 字符串工具。
 */
object StringUtils {

    fun formatHtml(html: String): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else @Suppress("DEPRECATION") Html.fromHtml(html)

    fun removeAllWhitespace(text: String): String = text.replace(Regex("\\s+"), "")
}
