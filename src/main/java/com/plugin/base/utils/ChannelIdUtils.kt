/*
 * Reads the channel id from manifest meta-data as text; ifBlank sends an empty or whitespace-only
 * value to the default too.
 */
package com.plugin.base.utils

import android.content.Context

/**
 * 渠道号：读取 meta-data "ChannelId"，未配置时为 "10000"。
 */
object ChannelIdUtils {

    private const val DEFAULT_CHANNEL_ID = "10000"

    fun readChannel(context: Context): String =
        MetaDataUtils.loadMetaData(context, key = "ChannelId", defaultValue = "").ifBlank { DEFAULT_CHANNEL_ID }
}
