/*
 * Gson target for form replies; the message may arrive as either "message" or "msg".
 */
package com.plugin.request.response

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.annotations.SerializedName

/**
 * 表单请求返回数据：state.code为1时成功
 */
data class FormResponse(
    @SerializedName("state")
    val state: State = State(),
    @SerializedName("data")
    val data: JsonElement = JsonNull.INSTANCE
) {
    /**
     * A missing state keeps this default, so its code 0 counts as failure.
     */
    data class State(
        @SerializedName("code")
        val code: Int = 0,
        @SerializedName(value = "message", alternate = ["msg"])
        val message: String = ""
    )
}
