/*
 * Mutable model of one red packet reward, whose id, name, rule text, award, claim state, task and
 * reward type codes, end time and image come from the JSON keys shown. packetType has no
 * SerializedName, so Gson matches it by its own field name.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName
import com.valvidex.sdk.models.type.RedPacketType

data class RedPacket(
    var packetType: RedPacketType,
    @SerializedName("rewardId")
    var redPacketId: String = "",
    @SerializedName("redBagName")
    var redPacketName: String = "",
    @SerializedName("ruleText")
    var redPacketDesc: String = "",
    @SerializedName("award")
    var redPacketAward: String = "",
    @SerializedName("gainState")
    var redPacketStatus: Int = 0,
    @SerializedName("taskType")
    var taskType: Int = 0,
    @SerializedName("rewardType")
    var redPacketType: Int = 0,
    @SerializedName("gift")
    var redPacketRewardType: Int = 0,
    @SerializedName("cashType")
    var exchangeType: Int = 0,
    @SerializedName("taskEndTime")
    var redPacketEndTime: String = "",
    @SerializedName("image")
    var redPacketImage: String = "",
) {
    /**
     * Sets the claim state to 1 on this object only, so it reads as claimed; nothing here sends
     * the change anywhere.
     */
    fun markClaimed() {
        redPacketStatus = 1
    }

    override fun toString(): String {
        return "RedPacket(packetType=$packetType, redPacketId='$redPacketId', redPacketName='$redPacketName', redPacketDesc='$redPacketDesc', redPacketAward='$redPacketAward', redPacketStatus=$redPacketStatus, taskType=$taskType, redPacketType=$redPacketType, redPacketRewardType=$redPacketRewardType, exchangeType='$exchangeType', redPacketEndTime='$redPacketEndTime', redPacketImage='$redPacketImage')"
    }
}
