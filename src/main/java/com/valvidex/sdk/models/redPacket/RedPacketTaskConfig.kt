/*
 * Maps the red-packet task response into six JSON-keyed lists of RedPacket, one nested TaskConfig,
 * the user's invite code and invite count, and two raw integer flags. Gson fills each field by the
 * key in its @SerializedName, so the Kotlin names may change but the annotation strings must match
 * the server keys. equals, hashCode and toString each walk every field in the same order, so a new
 * field has to be added to all three to keep equal configs hashing alike.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName

/**
 * 红包配置, 包含红包列表以及活动配置
 * @property payRedPackets 返利红包信息
 * @property levelRedPackets 等级红包信息
 * @property lightningRedPackets 闪电红包信息
 * @property inviteRedPackets 邀请红包信息
 * @property loginRedPackets 登录红包信息
 * @property timeLimitedGiftRedPackets 限时礼包红包信息
 */
class RedPacketTaskConfig(
    /**
     * 红包任务列表
     */
    @SerializedName("pay") val payRedPackets: MutableList<RedPacket> = mutableListOf(),

    @SerializedName("level") val levelRedPackets: MutableList<RedPacket> = mutableListOf(),

    @SerializedName("lt") val lightningRedPackets: MutableList<RedPacket> = mutableListOf(),

    @SerializedName("invite") val inviteRedPackets: MutableList<RedPacket> = mutableListOf(),

    @SerializedName("login") val loginRedPackets: MutableList<RedPacket> = mutableListOf(),

    @SerializedName("timeLimited") val timeLimitedGiftRedPackets: MutableList<RedPacket> = mutableListOf(),
    /**
     * 活动配置
     */
    @SerializedName("config")
    val config: TaskConfig = TaskConfig(),

    @SerializedName("myInviteCode")
    val inviteCode: String,
    /**
     * 邀请人数
     */
    @SerializedName("invitePeopleNum")
    val inviteNumbers: Int = 0,
    /**
     * VIP是否认证
     */
    @SerializedName("vipAuth")
    private val vipAuthStatus: Int = 0,
    /**
     * 是否绑定微信
     */
    @SerializedName("vBind")
    private val isBindingWechat: Int = 0
) {
    /**
     * True only when the raw vBind value is exactly 1; 0 or any other number reads as false.
     */
    fun isBindingWechat() = isBindingWechat == 1

    /**
     * Folds each field into result with the multiply-by-31 step, letting Int overflow wrap; the
     * lists are mutable and read on every call, so changing one after storing the config in a hash
     * set or as a map key breaks lookup.
     */
    override fun hashCode(): Int {
        var result = payRedPackets.hashCode()
        result = 31 * result + levelRedPackets.hashCode()
        result = 31 * result + lightningRedPackets.hashCode()
        result = 31 * result + inviteRedPackets.hashCode()
        result = 31 * result + loginRedPackets.hashCode()
        result = 31 * result + timeLimitedGiftRedPackets.hashCode()
        result = 31 * result + config.hashCode()
        result = 31 * result + inviteCode.hashCode()
        result = 31 * result + inviteNumbers
        result = 31 * result + vipAuthStatus
        result = 31 * result + isBindingWechat
        return result
    }

    /**
     * Prints the private integer flags as raw numbers, not through the boolean view.
     */
    override fun toString(): String {
        return "RedPacketTaskConfig(payRedPackets=$payRedPackets, levelRedPackets=$levelRedPackets, lightningRedPackets=$lightningRedPackets, inviteRedPackets=$inviteRedPackets, loginRedPackets=$loginRedPackets, timeLimitedGiftRedPackets=$timeLimitedGiftRedPackets, config=$config, inviteCode='$inviteCode', inviteNumbers=$inviteNumbers, vipAuthStatus=$vipAuthStatus, isBindingWechat=$isBindingWechat)"
    }

    /**
     * The class is final, so the is-check admits only this exact type; lists compare element by
     * element in order, so the same packets in another order make two configs unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RedPacketTaskConfig) return false

        if (payRedPackets != other.payRedPackets) return false
        if (levelRedPackets != other.levelRedPackets) return false
        if (lightningRedPackets != other.lightningRedPackets) return false
        if (inviteRedPackets != other.inviteRedPackets) return false
        if (loginRedPackets != other.loginRedPackets) return false
        if (timeLimitedGiftRedPackets != other.timeLimitedGiftRedPackets) return false
        if (config != other.config) return false
        if (inviteCode != other.inviteCode) return false
        if (inviteNumbers != other.inviteNumbers) return false
        if (vipAuthStatus != other.vipAuthStatus) return false
        if (isBindingWechat != other.isBindingWechat) return false

        return true
    }
}
