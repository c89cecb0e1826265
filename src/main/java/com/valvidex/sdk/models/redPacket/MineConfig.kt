/*
 * Gson model for a user account summary: a bonus amount, WeChat binding with nickname and avatar,
 * real-name and VIP auth codes, and a nested Config. The two boolean getters turn the integer
 * flags into yes/no answers.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName

data class MineConfig(
    @SerializedName("bonus")
    var totalAmount: String = "0.0",
    @SerializedName("vBind")
    var isBindingWechat: Int = 0,
    @SerializedName("nickName")
    var weChatNickName: String = "",
    @SerializedName("avatar")
    var weChatPortrait: String = "",
    @SerializedName("realNameAuthState")
    var realNameAuthState: Int = 0,
    @SerializedName("vipAuth")
    val vipAuthStatus: Int = 0,
    @SerializedName("config")
    val config: Config = Config(),
) {
    /**
     * Only 1 means bound, so the default 0 and any other value read as not bound;
     * isRealNameAuthState below follows the same rule.
     */
    val isWechatBound: Boolean get() = 1 == isBindingWechat

    val isRealNameAuthState: Boolean get() = 1 == realNameAuthState

    override fun toString(): String {
        return "MineConfig(totalAmount='$totalAmount', isBindingWechat=$isBindingWechat, weChatNickName='$weChatNickName', weChatPortrait='$weChatPortrait', realNameAuthState='$realNameAuthState', vipAuthStatus=$vipAuthStatus, config=$config)"
    }
}
