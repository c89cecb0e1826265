/*
 * Carries one payment request: price, server, role and product fields plus cpOrder and extension,
 * all fixed at construction. channelOrder and supportChannelList are mutable and start empty, so
 * they can be filled after the model is built, and toString prints both along with the constructor
 * fields.
 */
package com.valvidex.sdk.models.outsider

import com.plugin.payment.models.PayChannel

data class PlatformPayModel(
        val price: String,

        val serverId: String,
        val serverName: String,
        val roleId: String,
        val roleName: String,
        val roleLevel: String,

        val productId: String,
        val productName: String,
        val cpOrder: String,
        val extension: String,

        val isInsideRecharge: Boolean = false
) {
    var channelOrder: String = ""

    /**
     * Starts as an empty list rather than null.
     */
    var supportChannelList: List<PayChannel> = arrayListOf()

    override fun toString(): String {
        return "PlatformPayModel(price='$price', serverId='$serverId', serverName='$serverName', " +
                "roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', productId='$productId', " +
                "productName='$productName', cpOrder='$cpOrder', extension='$extension', " +
                "isInsideRecharge=$isInsideRecharge, channelOrder=$channelOrder, " +
                "supportChannelList=$supportChannelList)"
    }
}
