package com.plugin.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间工具。
 */
object TimeUtils {

    /** 毫秒时间戳格式化为 "yyyy-MM-dd HH:mm:ss"。 */
    fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp))

    /** 两个时间点之差（与传入单位相同）。 */
    fun duration(start: Long, end: Long): Long = end - start
}
