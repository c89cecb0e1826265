/*
 * Rebuilds a JSONObject with its keys in ascending order, so keys b, a become a, b; nested objects
 * keep their own order.
 */
package com.plugin.request.utils

import org.json.JSONObject

object JsonUtil {

    /**
     * 按key升序重建JSONObject（JSONObject保持插入顺序，签名依赖该顺序）
     */
    fun sortJSONObject(json: JSONObject): JSONObject {
        val sorted = JSONObject()
        json.keys().asSequence().sorted().forEach { key -> sorted.put(key, json.get(key)) }
        return sorted
    }
}
