/*
 * CustomEventCallback calls it on the UI thread, and failures use 405003.
 */
package com.zennerel.sdk.interfaces.outside

/**
 * 自定义事件上报结果监听
 */
interface IMergeSubmitEventListener {

    fun onSuccess(message: String)

    fun onFailed(code: Int, message: String)
}
