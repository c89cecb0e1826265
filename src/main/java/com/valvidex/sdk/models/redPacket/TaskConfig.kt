/*
 * Holds the activity settings found under the "config" key: status and display flags as raw
 * integers, text fields for rules, share link, invite code, bind step and official account, and
 * the participating server ids stored as one JSON array string. Four of the integer flags are read
 * through is-methods that treat only 1 as true, and the server ids come from getActiveServerIds,
 * which parses the string anew on each call. equals, hashCode and toString cover all thirteen
 * fields in the same order.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName
import com.valvidex.sdk.utils.Logger
import org.json.JSONArray

/**
 * 红包活动配置
 * @property status 活动状态
 * @property isShowLightingRedPacket 是否展示闪电红包
 * @property isShowPayRedPacket 是否展示返利红包
 * @property activeServers 参与活动服务器id列表
 * @property timeLimitedGiftRule 限时礼包规则
 * @property inviteRule 邀请好友规则
 * @property isRoleParticipate 角色是否参与了活动
 * @property participateRoleName 参与活动的角色名称
 * @property gameShareLink 游戏分享链接
 * @property gameShareCode 游戏好友邀请码
 * @property bindStep 绑定步骤
 * @property officialAccount 公众号
 */
class TaskConfig(
    /**
     * 活动状态
     */
    @SerializedName("status") private val status: Int = 0,
    /**
     * 闪电红包
     */
    @SerializedName("ltStatus") private val isShowLightingRedPacket: Int = 0,
    /**
     * 返利红包
     */
    @SerializedName("payStatus") private val isShowPayRedPacket: Int = 0,
    /**
     * 参与活动区服ids
     */
    @SerializedName("activityServer")private val activeServers: String = "",

    /**
     * 限时礼包规则
     */
    @SerializedName("timeLimitedRule") val timeLimitedGiftRule: String = "",
    /**
     * 邀请好友规则
     */
    @SerializedName("inviteRule") private val inviteRule: String = "",
    /**
     * 角色是否参与了
     */
    @SerializedName("roleParticipateState") private val isRoleParticipate: Int = 0,
    /**
     * 参与的角色
     */
    @SerializedName("participateRoleName") private val participateRoleName: String = "",
    /**
     * 游戏分享链接
     */
    @SerializedName("shareInviteLink") val gameShareLink: String = "",
    /**
     * 游戏邀请好友code
     */
    @SerializedName("code") val gameShareCode: String = "",
    /**
     * 绑定红包流程
     */
    @SerializedName("bindStep") val bindStep: String = "",
    /**
     * 公众号
     */
    @SerializedName("officialAccount") val officialAccount: String = "",
    /**
     * 是否实名认证
     */
    @SerializedName("realNameAuthState") private val realNameAuthState: Int = 0
) {

    /**
     * Builds a fresh ArrayList on each call, so callers may change it without touching the config.
     * The stored text must be a JSON array, e.g. ["101","102"] gives ["101","102"]; text that is
     * not an array throws, the error is logged and the list comes back empty. If reading an
     * element fails partway, the ids added before it stay in the returned list.
     */
    fun getActiveServerIds() = arrayListOf<String>().also {
        try {
            // Inside apply, length() and getString() refer to the parsed array, while it still
            // names the result list from also.
            JSONArray(activeServers).apply {
                for (i in 0 until length()) {
                    getString(i).also { serId ->
                        it.add(serId)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error("读取配置的参与活动区服Id列表异常", e)
        }
    }

    /**
     * Each of these four checks is true only for the exact value 1; 0 and any other number give
     * false.
     */
    fun isRealNameAuthState() = realNameAuthState == 1

    fun isRoleParticipate() = isRoleParticipate == 1

    fun isShowLightingRedPacket() = isShowLightingRedPacket == 1

    fun isShowPayRedPacket() = isShowPayRedPacket == 1

    /**
     * Mixes every field with the multiply-by-31 step starting from status; Int overflow wraps
     * silently, and the fields must stay in step with equals so equal configs hash alike.
     */
    override fun hashCode(): Int {
        var result = status
        result = 31 * result + isShowLightingRedPacket
        result = 31 * result + isShowPayRedPacket
        result = 31 * result + activeServers.hashCode()
        result = 31 * result + timeLimitedGiftRule.hashCode()
        result = 31 * result + inviteRule.hashCode()
        result = 31 * result + isRoleParticipate
        result = 31 * result + participateRoleName.hashCode()
        result = 31 * result + gameShareLink.hashCode()
        result = 31 * result + gameShareCode.hashCode()
        result = 31 * result + bindStep.hashCode()
        result = 31 * result + officialAccount.hashCode()
        result = 31 * result + realNameAuthState
        return result
    }

    override fun toString(): String {
        return "TaskConfig(status=$status, isShowLightingRedPacket=$isShowLightingRedPacket, isShowPayRedPacket=$isShowPayRedPacket, activeServers='$activeServers', timeLimitedGiftRule='$timeLimitedGiftRule', inviteRule='$inviteRule', isRoleParticipate=$isRoleParticipate, participateRoleName='$participateRoleName', gameShareLink='$gameShareLink', gameShareCode='$gameShareCode', bindStep='$bindStep', officialAccount='$officialAccount', realNameAuthState='$realNameAuthState')"
    }

    /**
     * TaskConfig is final, so the is-check admits only this type; strings compare by content, so
     * two parses of the same response are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskConfig) return false

        if (status != other.status) return false
        if (isShowLightingRedPacket != other.isShowLightingRedPacket) return false
        if (isShowPayRedPacket != other.isShowPayRedPacket) return false
        if (activeServers != other.activeServers) return false
        if (timeLimitedGiftRule != other.timeLimitedGiftRule) return false
        if (inviteRule != other.inviteRule) return false
        if (isRoleParticipate != other.isRoleParticipate) return false
        if (participateRoleName != other.participateRoleName) return false
        if (gameShareLink != other.gameShareLink) return false
        if (gameShareCode != other.gameShareCode) return false
        if (bindStep != other.bindStep) return false
        if (officialAccount != other.officialAccount) return false
        if (realNameAuthState != other.realNameAuthState) return false

        return true
    }

}
