package com.plugin.base.utils

/**
 * 排序工具。
 */
object SortUtils {

    /** 按 key 升序排列的副本（用于拼接签名串）。 */
    fun <V> sortMap(map: Map<String, V>): Map<String, V> = map.toSortedMap()
}
