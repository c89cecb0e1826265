/*
 * Base for a channel's payment. pay submits the order to the merge server and acts only on
 * success. It then records the order in the shared mLastPayOrderParams and opens the channel's pay
 * on the UI thread through showChannelPay.
 */
package com.zennerel.sdk.channel

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.controllers.ApiController
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.models.param.PayOrderParams
import org.json.JSONObject

/**
 * Channel pay plugin (type 2): places the order with the merge server (uspay), then opens the
 * channel's pay with the merge order id that the server gives.
 */
abstract class ChannelProxyPay {

    companion object {
        /**
         * Shared with ChannelProxyUser.mPayOrderParams. It keeps the last submitted order until
         * the next successful submit.
         */
        @Volatile
        internal var mLastPayOrderParams: PayOrderParams? = null
    }

    fun pay(payParams: PayOrderParams) {
        ApiController.submitPayOrder(payParams, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                // On failure the channel pay never opens, and the game gets 404104.
                SdkController.onCallback(404104, "下单失败 , $msg")
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                val orderId = try {
                    JSONObject(data).optString("orderID")
                } catch (e: Exception) {
                    ""
                }
                // A missing orderID or unparsable data leaves mergeOrderId as it was, yet the
                // channel pay still opens.
                if (orderId.isNotEmpty()) payParams.mergeOrderId = orderId
                mLastPayOrderParams = payParams
                ThreadCoroutineScopeUtils.runOnUIThread { showChannelPay(payParams) }
            }
        })
    }

    abstract fun showChannelPay(payParams: PayOrderParams)

    open fun orderChannelExtension(): String = ""
}
