/*
 * Red packet kinds, each paired with a Chinese display label in desc.
 */
package com.valvidex.sdk.models.type

enum class RedPacketType (val desc: String) {
    TimeLimitGift("限时好礼"),
    Level("等级红包"),
    Pay("充值红包"),
    Rebate("返利红包"),
    Login("登录红包"),
    Lightning("闪电红包"),
    Invite("邀请红包"),
}
