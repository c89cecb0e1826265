/*
 * Only logs the heartbeat request's outcome, as a warning with the message or a debug line with
 * the data.
 */
package com.zennerel.sdk.controllers

import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.utils.MergeLogger

class HeartBeatCallback : IRequestCallback {

    override fun onFailed(code: RequestCode, msg: String, data: String) {
        MergeLogger.warn("心跳失败 , $msg")
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        MergeLogger.debug("心跳成功 , $data")
    }
}
