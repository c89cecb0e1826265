/*
 * Resolves resources by name and type through getIdentifier in the app's own package, logging a
 * warning when the lookup gives 0.
 */
package com.plugin.base.utils

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * 按名称在应用包名下查找资源，找不到时 id 为 0。
 */
object ResourceHelper {

    fun loadLayoutId(context: Context, name: String): Int = loadId(context, name, "layout")

    fun loadViewId(context: Context, name: String): Int = loadId(context, name, "id")

    fun loadDrawableId(context: Context, name: String): Int = loadId(context, name, "drawable")

    fun loadRawId(context: Context, name: String): Int = loadId(context, name, "raw")

    /**
     * A missing name yields id 0, which loadColor and loadString pass on, where the framework
     * throws Resources.NotFoundException.
     */
    fun loadColor(context: Context, name: String): Int = ContextCompat.getColor(context, loadId(context, name, "color"))

    fun loadString(context: Context, name: String): String = context.getString(loadId(context, name, "string"))

    private fun loadId(context: Context, name: String, type: String): Int {
        val id = context.resources.getIdentifier(name, type, context.packageName)
        if (id == 0) Logger.warn("未找到资源 $type/$name")
        return id
    }
}
