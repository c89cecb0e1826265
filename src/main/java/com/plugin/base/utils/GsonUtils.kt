package com.plugin.base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson 实例：不转义 HTML 字符（签名、URL 原样保留）。
 */
object GsonUtils {

    fun createGson(): Gson = GsonBuilder().disableHtmlEscaping().create()
}
