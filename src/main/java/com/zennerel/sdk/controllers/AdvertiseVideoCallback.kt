/*
 * Relays the server's answer to an ad request. On success it hands the response data, the ad and
 * the game's listener to SdkController.showAdvertise. On failure it closes the loading UI and
 * sends code 404701 to the listener on the UI thread.
 */
package com.zennerel.sdk.controllers

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.models.outside.MergeAdvertise

class AdvertiseVideoCallback(
    private val advertise: MergeAdvertise,
    private val listener: IMergeAdvertiseListener
) : IRequestCallback {

    override fun onFailed(code: RequestCode, msg: String, data: String) {
        UIController.dismissLoading()
        ThreadCoroutineScopeUtils.runOnUIThread { listener.onError(404701, msg) }
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        SdkController.showAdvertise(advertise, data, listener)
    }
}
