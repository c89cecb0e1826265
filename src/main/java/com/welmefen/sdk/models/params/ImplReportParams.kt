/*
 * Holds the values for one report: a report type, account and role details, payment outcome and
 * product details. Every field is a mutable var with a default, so callers can set just the fields
 * their report needs.
 */
package com.welmefen.sdk.models.params

import com.welmefen.sdk.models.type.ImplReportType

/**
 * Role level and price are kept as strings, with "0" as the default. The type stays
 * ImplReportType.Unknown until a caller assigns it.
 */
data class ImplReportParams (
        var type: ImplReportType = ImplReportType.Unknown,

        var uid: String = "",
        var username: String = "",
        var day: Int = 0,
        var roleId: String = "",
        var roleName: String = "",
        var roleLevel: String = "0",
        var serverId: String = "",
        var serverName: String = "",

        var price: String = "0",
        var isPaySuccess: Boolean = false,
        var subChannelId: String = "mobile-pay",
        var orderId: String = "",

        var productId: String = "PayId",
        var productName: String = "游戏金币",
        var productType: String = "金币",
        var currency: String = "CNY",
        var number: Int = 1
) {
    /**
     * Wraps string fields in single quotes but leaves type, day, isPaySuccess and number bare, so
     * an empty string still shows as ''.
     */
    override fun toString(): String {
        return "ImplReportParams(type=$type, uid='$uid', username='$username', day=$day, roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', serverId='$serverId', serverName='$serverName', price='$price', isPaySuccess=$isPaySuccess, subChannelId='$subChannelId', orderId='$orderId', productId='$productId', productName='$productName', productType='$productType', currency='$currency', number=$number)"
    }
}
