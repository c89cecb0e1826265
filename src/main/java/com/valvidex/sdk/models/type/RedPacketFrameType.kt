package com.valvidex.sdk.models.type

/**
 * @Description 红包弹框页面类型
 */
enum class RedPacketFrameType {
    /**
     * Each constant selects one page shown inside the red packet dialog.
     */
    Mine, //我的红包
    RedPacket, //红包
    RedPacketEmpty, //红包空状态
    RedPacketLimit, //红包上限
    RedPacketDetails, //红包详情
    RedPacketExchange, //红包兑换
    Rule, //规则说明
    Gift, //礼墟
}
