package com.plugin.glide

/**
 * 图片加载选项
 *
 * @param cornerRadius 圆角（dp），0 为不处理
 */
data class ImageLoadOptions(
    val placeholder: Int? = null,
    val errorImage: Int? = null,
    val cornerRadius: Int = 0,
    val crossFade: Boolean = false,
    val skipMemoryCache: Boolean = false
)
