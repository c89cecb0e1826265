/*
 * Adapts the request layer's callbacks to IFunc: a failure passes on only its message, and a
 * success yields the set of ids listed in the reply's sucIds.
 */
package com.evtelin.sdk

import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.evtelin.sdk.interfaces.IFunc
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @Describe 请求回调
 */
internal class UploadCallback(
    private val callback: IFunc<Set<String>, String>
) : IRequestCallback {
    override fun onFailed(code: RequestCode, msg: String, data: String) {
        callback.onFailure(msg)
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        val resultSet: MutableSet<String> = HashSet()
        try {
            // 解析上报成功的事件ID列表 sucIds
            val result = JSONObject(data)
            // A missing sucIds gives an empty string, which JSONArray rejects, so the reply is
            // reported as a parse failure; duplicate ids collapse in the set.
            val sucIds = JSONArray(result.optString("sucIds"))
            val size = sucIds.length()
            for (i in 0 until size) {
                val id = sucIds.getString(i)
                resultSet.add(id)
            }
        } catch (e: JSONException) {
            callback.onFailure("数据解析失败")
            return
        }
        callback.onSuccess(resultSet)
    }
}
