/*
 * Forwards the result of a custom event upload to the game's listener, always on the UI thread.
 * Failures carry code 405003 with the server message, and success carries only the message.
 */
package com.zennerel.sdk.controllers

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener

class CustomEventCallback(private val listener: IMergeSubmitEventListener) : IRequestCallback {

    override fun onFailed(code: RequestCode, msg: String, data: String) {
        ThreadCoroutineScopeUtils.runOnUIThread { listener.onFailed(405003, msg) }
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        ThreadCoroutineScopeUtils.runOnUIThread { listener.onSuccess(msg) }
    }
}
