package com.plugin.payment.plugins

import android.app.Activity
import android.content.Intent
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.controllers.UIController
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.utils.Logger

/**
 * 功能: 支付宝H5支付插件
 * 描述: 通过网页拉起支付
 */
class ChinaUmsAliPayPlugin : BasePlugin() {

    /**
     * showPay sets this and onActivityResult reads it. It is never cleared, so it keeps the most
     * recent showPay callback.
     */
    private var callback: IPayCallback? = null

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("ChinaUmsAliPayPlugin init")

        // 初始化UIController
        UIController.init(activity)
    }

    override fun isSupport(params: OrderParams): Boolean {
        val support = super.isSupport(params)

        if (params.payUrl.isEmpty()) {
            Logger.warn("ChinaUmsAliPayPlugin 支付跳转地址(PayUrl)为空")
            return false
        }
        if (params.referrer.isEmpty()) {
            Logger.warn("ChinaUmsAliPayPlugin 支付Referer属性为空")
            return false
        }
        return support
    }

    override fun onActivityResult(
        params: OrderParams, requestCode: Int, resultCode: Int, data: Intent?
    ) {
        Logger.debug(
            "ChinaUmsAliPayPlugin onActivityResult , OrderParams : " + params + " , requestCode : " + requestCode
                    + " , resultCode : " + resultCode + " , data : " + data
        )
        // Nothing is reported before showPay has set a callback. An empty orderId fails with PAY_FAILURE,
        // and requestCode REQUEST_CODE_ALIPAY reports an unknown result as PAY_UNKNOWN. Other request codes with an
        // orderId report nothing.
        if (callback != null) {
            if (params.orderId.isEmpty()) {
                callback!!.onFailed(PayCode.PAY_FAILURE, "支付失败")
            } else if (requestCode == REQUEST_CODE_ALIPAY) {
                // 支付回调结果未知
                callback!!.onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
            }
        }
        // Base handling runs after any callback, whatever the outcome.
        super.onActivityResult(params, requestCode, resultCode, data)
    }

    /**
     * The request code passed to showPayWeb must match the requestCode checked in onActivityResult.
     */
    override fun showPay(params: OrderParams, callback: IPayCallback) {
        this.callback = callback

        // 加载支付网页
        UIController.showPayWeb(params, REQUEST_CODE_ALIPAY)
    }
}
