package com.zennerel.sdk.controllers

import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.param.PayOrderParams

/**
 * Answer to the order check when the SDK orders with the server's product, role and server fields.
 */
open class PayCallback(
    private val isUsePayExtraParams: Boolean,
    private val params: MergePayParams,
    private val payOrder: PayOrderParams
) : IRequestCallback {

    override fun onFailed(code: RequestCode, msg: String, data: String) {
        UIController.dismissLoading()
        SdkController.onCallback(404104, "下单失败 , $msg")
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        SdkController.handlePayData(isUsePayExtraParams, params, payOrder, data)
    }
}
