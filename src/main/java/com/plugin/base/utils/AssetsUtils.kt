/*
 * Reads files from the app's assets as UTF-8, either whole as text or parsed as properties; IO
 * errors are logged as warnings and turned into "" or null.
 */
package com.plugin.base.utils

import android.content.Context
import java.io.IOException
import java.util.Properties

/**
 * assets 配置读取。
 */
object AssetsUtils {

    /** 读取 assets 下的文本（如 JSON），文件不存在或读取失败返回 ""。 */
    fun loadJsonConfig(context: Context, fileName: String): String = try {
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    } catch (e: IOException) {
        Logger.warn("读取 assets/$fileName 失败 : ${e.message}")
        ""
    }

    /** 读取 assets 下的 properties 文件，文件不存在或读取失败返回 null。 */
    fun loadAssetPropConfig(context: Context, fileName: String): MutableMap<String, String>? = try {
        val properties = Properties()
        context.assets.open(fileName).reader(Charsets.UTF_8).use { properties.load(it) }
        // The LinkedHashMap keeps the order stringPropertyNames returns, which is not the file's
        // line order, since Properties is a hash table.
        properties.stringPropertyNames().associateWithTo(LinkedHashMap()) { properties.getProperty(it) }
    } catch (e: IOException) {
        Logger.warn("读取 assets/$fileName 失败 : ${e.message}")
        null
    }
}
