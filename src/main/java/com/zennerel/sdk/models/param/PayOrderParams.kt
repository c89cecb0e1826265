package com.zennerel.sdk.models.param

/**
 * 聚合订单；price 以分为单位，直到 handlePayData 换回元
 */
data class PayOrderParams(
    val userId: String,
    val sdkUserName: String,
    val token: String,
    val loginResultData: String,
    val sdkChannelId: Int,
    val orderId: String,
    var productId: String,
    var productName: String,
    val productDesc: String,
    val productType: String,
    var price: Float,
    var ratio: Int,
    var buyNum: Int,
    val coinNum: Int,
    var serverId: String,
    var serverName: String,
    var roleId: String,
    var roleName: String,
    var roleLevel: String,
    var payNotifyUrl: String,
    val vip: String,
    var payLevel: String,
    var extension: String
) {
    var payChannelId: Int = sdkChannelId
    var usExtension: String = ""
    /**
     * The game's order id until the merge server gives its own; the order check sends it.
     */
    var mergeOrderId: String = orderId
    private var localChannelId: Int = sdkChannelId

    fun setLocalChannelId(id: Int) {
        localChannelId = id
    }
}
