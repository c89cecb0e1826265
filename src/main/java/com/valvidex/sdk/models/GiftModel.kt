package com.valvidex.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * 礼包信息; code is empty until the gift code is claimed.
 */
data class GiftModel(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("code")
    var code: String? = null
)
