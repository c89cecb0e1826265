package com.zennerel.sdk.models.outside

/**
 * 游戏发起支付的参数，price 以元为单位
 */
data class MergePayParams(
    val orderId: String = "",
    val productId: String = "",
    val productName: String = "",
    val productDesc: String = "",
    val productType: String = "",
    val price: Float = 0f,
    val ratio: Int = 1,
    val buyNum: Int = 1,
    val coinNum: Int = 0,
    val serverId: String = "",
    val serverName: String = "",
    val roleId: String = "",
    val roleName: String = "",
    val roleLevel: String = "",
    val payNotifyUrl: String = "",
    val vip: String = "",
    val payLevel: String = "",
    val extension: String = ""
)
