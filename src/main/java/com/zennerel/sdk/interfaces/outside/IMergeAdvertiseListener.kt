/*
 * Receives each event of one ad show. AdvertiseVideoCallback and PluginAdvertise send onError with
 * 404701.
 */
package com.zennerel.sdk.interfaces.outside

/**
 * 激励视频广告监听
 */
interface IMergeAdvertiseListener {

    fun onLoad(message: String)

    fun onShow(message: String)

    fun onClick(message: String)

    fun onShowEnd(message: String)

    fun onReward(message: String)

    fun onClose()

    fun onError(code: Int, message: String)
}
