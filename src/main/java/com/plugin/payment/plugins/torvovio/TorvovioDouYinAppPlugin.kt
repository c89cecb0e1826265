/*
 * Handles Douyin app payment through the Torvovio SDK, in the same way as the Alipay app plugin.
 * isSupport requires platformOrderId, payData and payDataType before it defers to the base checks.
 * showPay forwards those fields, with the channel tag "DOUYIN", to TorvovioBasePlugin.showPay,
 * whose listener turns the SDK result into a callback call.
 */
package com.plugin.payment.plugins.torvovio

import android.app.Activity
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.utils.Logger

/**
 * 功能: TorvovioApi抖音支付插件
 */
class TorvovioDouYinAppPlugin : TorvovioBasePlugin() {

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("TorvovioDouYinAppPlugin init")
    }

    /**
     * The first empty field ends the check with false and an error log. Only an order with all
     * three fields filled reaches super.isSupport.
     */
    override fun isSupport(params: OrderParams): Boolean {
        if (params.platformOrderId.isEmpty()) {
            Logger.error("TorvovioDouYinAppPlugin 第三方订单号(PlatformOrderId)为空")
            return false
        }

        if (params.payData.isEmpty()) {
            Logger.error("TorvovioDouYinAppPlugin 支付链接或支付参数(PayData)为空")
            return false
        }

        if (params.payDataType.isEmpty()) {
            Logger.error("TorvovioDouYinAppPlugin 支付凭证类型(PayDataType)为空")
            return false
        }

        return super.isSupport(params)
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        showPay(params.platformOrderId, params.payData, params.payDataType, "DOUYIN", callback)
    }
}
