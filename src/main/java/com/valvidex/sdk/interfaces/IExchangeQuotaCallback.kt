/*
 * Reports which exchange quota was picked, by list position.
 */
package com.valvidex.sdk.interfaces

/**
 * 兑换额度选择回调
 */
interface IExchangeQuotaCallback {

    fun onQuotaResult(position: Int)
}
