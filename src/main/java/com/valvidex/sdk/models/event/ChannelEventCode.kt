/*
 * Lists the codes a ChannelEvent can carry, including show and close codes for several views.
 */
package com.valvidex.sdk.models.event

enum class ChannelEventCode {
    AgreeTreaty,
    SelectOrmAccount,
    DeleteOrmAccount,
    UpdateUserInfo,
    LoadMineConfig,
    LoadRedPacketTaskConfig,
    RedPacketClick,
    RedPacketFunctionClick,
    ReceiveGift,
    ShowRedPacketDetails,
    CloseRedPacketDetails,
    /**
     * Both exchange-show codes share CloseRedPacketExchange.
     */
    ShowRedPacketExchangeFromMine,
    ShowRedPacketExchangeFromRedPacket,
    CloseRedPacketExchange,
    ShowRuleFrame,
    CloseRuleFrame
}
