/*
 * Gson model for a red packet detail response, holding a bonus value and its record list.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName

data class RedPacketDetailConfig(
    @SerializedName("bonus")
    val bonus: Float = 0.0f,
    @SerializedName("list")
    val recordList: List<RedPacketDetailsRecord> = ArrayList(),
)
