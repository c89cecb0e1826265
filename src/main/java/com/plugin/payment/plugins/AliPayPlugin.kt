/*
 * Pays through the Alipay SDK's PayTask. init creates the task, and isSupport rejects orders that
 * have no payData or that arrive before init has run. showPay moves the payV2 call onto the thread
 * pool. There, payWithPayTask turns the returned result map into one onSuccess or onFailed call.
 */
package com.plugin.payment.plugins

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.utils.Logger

/**
 * 功能: 支付宝官方支付插件
 */
class AliPayPlugin : BasePlugin() {

    /**
     * Null until init runs. isSupport returns false while it is null, and payWithPayTask's
     * non-null assertion relies on that check having passed.
     */
    private var mPayTask: PayTask? = null

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("AliPayPlugin init")
        mPayTask = PayTask(this.activity)
    }

    override fun isSupport(params: OrderParams): Boolean {
        // The base check runs first, but its result is returned only after both local checks pass.
        // An empty payData gives false whatever the base says.
        val support = super.isSupport(params)

        if (params.payData.isEmpty()) {
            Logger.error("AliPayPlugin 支付凭证(PayData)为空")
            return false
        }
        if (mPayTask == null) {
            Logger.error("AliPayPlugin PayTask 为空")
            return false
        }
        return support
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        // payWithPayTask runs on a pool thread, so the callback methods are invoked from that
        // thread rather than the caller's.
        ThreadPoolController.execute { payWithPayTask(params, callback) }
    }

    private fun payWithPayTask(params: OrderParams, callback: IPayCallback) {
        val dataMap = mPayTask!!.payV2(params.payData, true)
        if (null == dataMap || dataMap.isEmpty()) {
            callback.onFailed(PayCode.PAY_FAILURE, "支付失败, dataMap 为空")
            return
        }

        Logger.debug("AliPayPlugin Pay Result Map : $dataMap")

        // A result map without resultStatus keeps PAY_FAILURE, the generic failure code, and without memo
        // keeps the default failure message.
        var code = PayCode.PAY_FAILURE
        if (dataMap.containsKey("resultStatus")) {
            // Example: resultStatus "6001" parses to 6001, so the callback gets PAY_CANCELLED with
            // 用户取消 and the memo text is not used.
            code = dataMap["resultStatus"]!!.toInt()
        }
        var msg = "支付失败"
        if (dataMap.containsKey("memo")) {
            msg = dataMap["memo"].toString()
        }

        // 9000 calls onSuccess, 6001 becomes PAY_CANCELLED and 6002 becomes PAY_FAILURE. Any other status is passed
        // through with its memo text.
        if (code == 9000) {
            callback.onSuccess()
        } else if (code == 6001) {
            callback.onFailed(PayCode.PAY_CANCELLED, "用户取消")
        } else if (code == 6002) {
            callback.onFailed(PayCode.PAY_FAILURE, "网络连接出错")
        } else {
            callback.onFailed(code, msg)
        }
    }
}
