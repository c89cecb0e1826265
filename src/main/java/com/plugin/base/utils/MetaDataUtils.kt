/*
 * Reads one application meta-data value and converts it to the type of defaultValue.
 */
package com.plugin.base.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 读取 AndroidManifest 中 application 的 meta-data。
 */
object MetaDataUtils {

    /**
     * 未配置时返回 defaultValue；类型与默认值不同的值按默认值的类型转换（如数字值按 String 读取）。
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> loadMetaData(context: Context, key: String, defaultValue: T): T {
        val value = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.get(key)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return defaultValue
        return when (defaultValue) {
            is String -> value.toString() as T
            is Boolean -> (value as? Boolean ?: value.toString().toBoolean()) as T
            else -> value as? T ?: defaultValue
        }
    }
}
