package com.plugin.request.response

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Json请求返回数据：code为1时成功
 */
data class JsonResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName(value = "message", alternate = ["msg"])
    val message: String = "",
    @SerializedName("data")
    val data: JsonElement? = null
)
