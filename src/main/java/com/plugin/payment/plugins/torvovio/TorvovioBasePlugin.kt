/*
 * Provides the shared payment path for the Torvovio plugins. Subclasses validate an order and then
 * call showPay, which sets a result listener on the PayApi singleton. It then fills a ReqParams
 * with the order number, pay data, pay type and channel tag, and starts payment with toPay. When
 * the SDK delivers a result, notifyPayResult maps its PayStatus onto one IPayCallback call.
 */
package com.plugin.payment.plugins.torvovio

import com.plugin.payment.base.BasePlugin
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.PayCode
import com.torvovio.api.PayApi
import com.torvovio.api.dto.ReqParams
import com.torvovio.api.dto.RespParams
import com.torvovio.api.enums.PayStatus

/**
 * 功能: TorvovioApi支付插件基类
 */
abstract class TorvovioBasePlugin : BasePlugin() {

    fun showPay(
        orderNo: String, payData: String, payType: String, payChannel: String, callback: IPayCallback
    ) {
        // 监听支付结果
        PayApi.getInstance().setPayResultListener { params -> notifyPayResult(callback, params) }

        // 构造请求参数
        val reqParams = ReqParams()
        reqParams.orderNo = orderNo
        reqParams.payData = payData
        reqParams.payType = payType
        reqParams.payChannel = payChannel

        // 拉起支付
        PayApi.getInstance().toPay(reqParams)
    }

    companion object {

        /**
         * These outcome codes match the other plugins. SUCCESS calls onSuccess, CANCEL gives PAY_CANCELLED,
         * FAIL gives PAY_FAILURE with the SDK error code and message, and any other status gives PAY_UNKNOWN.
         */
        private fun notifyPayResult(callback: IPayCallback, params: RespParams) {
            when (params.payStatus) {
                PayStatus.SUCCESS -> callback.onSuccess()
                PayStatus.CANCEL -> callback.onFailed(PayCode.PAY_CANCELLED, "用户取消")
                PayStatus.FAIL -> {
                    // Example: errorCode 1001 with errorMsg "timeout" reports PAY_FAILURE with the
                    // message 交易失败，错误码：1001，错误原因：timeout.
                    val code = params.errorCode
                    val message = params.errorMsg
                    callback.onFailed(
                        PayCode.PAY_FAILURE, "交易失败，错误码：$code" + "，错误原因：$message"
                    )
                }

                else -> callback.onFailed(
                    PayCode.PAY_UNKNOWN, "未知的交易状态：" + params.errorMsg
                )
            }
        }
    }
}
