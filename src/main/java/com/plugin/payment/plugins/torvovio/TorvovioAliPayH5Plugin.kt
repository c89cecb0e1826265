/*
 * Handles Alipay web payment through the Torvovio SDK. isSupport requires payUrl and
 * platformOrderId before the base checks. showPay passes payUrl as the SDK's payData, along with a
 * payType derived from how the URL begins and the channel tag "ALI".
 */
package com.plugin.payment.plugins.torvovio

import android.app.Activity
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.utils.Logger

/**
 * 功能: TorvovioApi支付宝H5支付插件
 */
class TorvovioAliPayH5Plugin : TorvovioBasePlugin() {

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)

        Logger.debug("TorvovioAliPayH5Plugin init")
    }

    override fun isSupport(params: OrderParams): Boolean {
        // Unlike the app plugins, this one does not check payDataType, because showPay derives the
        // type from payUrl.
        if (params.payUrl.isEmpty()) {
            Logger.warn("TorvovioAliPayH5Plugin 支付跳转地址(PayUrl)为空")
            return false
        }

        if (params.platformOrderId.isEmpty()) {
            Logger.warn("TorvovioAliPayH5Plugin 第三方订单号(PlatformOrderId)为空")
            return false
        }

        return super.isSupport(params)
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        val payUrl = params.payUrl
        // 跳转地址以 http 或 https 开头时类型为 "1", 否则为 "2"
        val payType = if (!payUrl.startsWith("https://") && !payUrl.startsWith("http://")) "2" else "1"
        showPay(params.platformOrderId, payUrl, payType, "ALI", callback)
    }
}
