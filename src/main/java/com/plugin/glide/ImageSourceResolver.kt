/*
 * Turns a caller's loosely typed image source into an ImageSource, or null when nothing usable is
 * given. An Int of 0, a name with no drawable, and any other type all give null.
 */
package com.plugin.glide

import android.content.Context
import com.plugin.base.utils.ResourceHelper

/**
 * 把调用方给出的来源（资源 ID、URL、资源名称）解析为 ImageSource；资源名称转换为 drawable 资源 ID
 */
object ImageSourceResolver {

    fun resolve(source: Any, context: Context): ImageSource? {
        return when (source) {
            is Int -> if (source != 0) ImageSource.ResourceId(source) else null
            is String -> when {
                source.startsWith("http://", ignoreCase = true) || source.startsWith("https://", ignoreCase = true) -> ImageSource.Url(source)
                else -> ResourceHelper.loadDrawableId(context, source).takeIf { it != 0 }?.let { ImageSource.ResourceId(it) }
            }
            else -> null
        }
    }
}
