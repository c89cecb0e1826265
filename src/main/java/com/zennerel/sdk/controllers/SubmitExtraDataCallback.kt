/*
 * Reports a role info upload to SdkController. The role becomes the current one only when the
 * server accepts it, and submitRoleInfoAsync gets the outcome flag, message and role either way.
 */
package com.zennerel.sdk.controllers

import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.models.param.RoleInfoParams

class SubmitExtraDataCallback(private val params: RoleInfoParams) : IRequestCallback {

    override fun onFailed(code: RequestCode, msg: String, data: String) {
        SdkController.submitRoleInfoAsync(false, msg, params)
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        SdkController.setCurrentRoleParams(params)
        SdkController.submitRoleInfoAsync(true, msg, params)
    }
}
