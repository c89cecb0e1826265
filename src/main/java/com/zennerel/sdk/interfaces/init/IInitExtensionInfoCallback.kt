/*
 * Result of the extension info request: raw data or an error.
 */
package com.zennerel.sdk.interfaces.init

/**
 * 初始化额外信息结果回调
 */
interface IInitExtensionInfoCallback {

    fun onSuccess(data: String)

    fun onFailed(code: Int, message: String)
}
