package com.plugin.glide

import android.content.Context

/**
 * 把调用方给出的来源（资源 ID、URL、资源名称）解析为 ImageSource；资源名称转换为资源 ID
 */
object ImageSourceResolver {

    private val URL_SCHEMES = listOf("http://", "https://", "file://", "content://", "android.resource://")

    fun resolve(source: Any, context: Context): ImageSource? {
        return when (source) {
            is Int -> if (source != 0) ImageSource.ResourceId(source) else null
            is String -> when {
                source.isEmpty() -> null
                URL_SCHEMES.any { source.startsWith(it, ignoreCase = true) } -> ImageSource.Url(source)
                else -> resolveName(source, context)
            }
            else -> null
        }
    }

    private fun resolveName(name: String, context: Context): ImageSource? {
        val resources = context.resources
        val id = resources.getIdentifier(name, "drawable", context.packageName)
            .takeIf { it != 0 } ?: resources.getIdentifier(name, "mipmap", context.packageName)
        return if (id != 0) ImageSource.ResourceId(id) else null
    }
}
