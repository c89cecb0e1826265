/*
 * Passes the extension info request's result to the init callback without switching threads: the
 * response data on success, or code 405003 with the message on failure.
 */
package com.zennerel.sdk.controllers

import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback

class ExtensionInfoCallback(private val callback: IInitExtensionInfoCallback) : IRequestCallback {

    override fun onFailed(code: RequestCode, msg: String, data: String) {
        callback.onFailed(405003, msg)
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        callback.onSuccess(data)
    }
}
