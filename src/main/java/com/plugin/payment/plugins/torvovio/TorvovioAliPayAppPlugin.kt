/*
 * Handles Alipay app payment through the Torvovio SDK. isSupport requires platformOrderId, payData
 * and payDataType before it defers to the base checks. showPay forwards those three fields, with
 * the channel tag "ALI", to TorvovioBasePlugin.showPay, which starts the request and reports the
 * outcome to the callback.
 */
package com.plugin.payment.plugins.torvovio

import android.app.Activity
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.utils.Logger

/**
 * 功能: TorvovioApi支付宝APP支付插件
 */
class TorvovioAliPayAppPlugin : TorvovioBasePlugin() {

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("TorvovioAliPayAppPlugin init")
    }

    override fun isSupport(params: OrderParams): Boolean {
        // The checks stop at the first empty field with an error log. The base check is consulted
        // only when all three fields are present.
        if (params.platformOrderId.isEmpty()) {
            Logger.error("TorvovioAliPayAppPlugin 第三方订单号(PlatformOrderId)为空")
            return false
        }

        if (params.payData.isEmpty()) {
            Logger.error("TorvovioAliPayAppPlugin 支付链接或支付参数(PayData)为空")
            return false
        }

        if (params.payDataType.isEmpty()) {
            Logger.error("TorvovioAliPayAppPlugin 支付凭证类型(PayDataType)为空")
            return false
        }

        return super.isSupport(params)
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        showPay(params.platformOrderId, params.payData, params.payDataType, "ALI", callback)
    }
}
