/*
 * Holds one resolved image source; ImageSourceResolver produces only ResourceId or Url.
 */
package com.plugin.glide

/**
 * 解析后的图片来源
 */
sealed class ImageSource {

    data class ResourceId(val id: Int) : ImageSource()

    data class ResourceName(val name: String) : ImageSource()

    data class Url(val url: String) : ImageSource()
}
