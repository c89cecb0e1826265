package com.plugin.glide

import android.widget.ImageView

/**
 * 加载图片（资源 ID、URL 或资源名称）
 *
 * @param cornerRadius 圆角（dp）
 */
fun ImageView.loadImage(source: Any, placeholder: Int? = null, errorImage: Int? = null, cornerRadius: Int = 0) {
    ImageLoader.load(this, source, ImageLoadOptions(placeholder, errorImage, cornerRadius))
}

/**
 * 加载 GIF（资源 ID 或 URL）
 */
fun ImageView.loadGif(source: Any, placeholder: Int?, errorImage: Int?) {
    ImageLoader.loadGif(this, source, placeholder, errorImage)
}
