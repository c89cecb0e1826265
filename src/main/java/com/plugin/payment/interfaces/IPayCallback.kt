package com.plugin.payment.interfaces

/**
 * PaymentController reports PayCode.PAY_FAILURE through onFailed when no plugin supports the order.
 */
interface IPayCallback {

    /**
     * 支付成功
     */
    fun onSuccess()

    /**
     * 支付失败
     */
    fun onFailed(code: Int, message: String)

}
