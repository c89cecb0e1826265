/*
 * One detail record read by Gson, with the time, amount and bonus all kept as strings.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName

data class RedPacketDetailsRecord(
    @SerializedName("getTime")
    val time: String,
    @SerializedName("amount")
    val amount: String,
    @SerializedName("bonus")
    val bonus: String,
)
