/*
 * Handles the result of SMS code verification for a presenter: a failure toasts the server
 * message, and a success opens the reset-password view and then detaches the presenter.
 */
package com.valvidex.sdk.presenter

import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.UIController
import org.json.JSONObject

/**
 * @Description  短信验证码验证结果
 */
class VerifySmsCodeCallback(private val presenter: ChannelBasePresenter<*>) : IRequestCallback {
    override fun onFailed(code: RequestCode, msg: String, data: String) {
        presenter.mView.toastMessage(msg)
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        presenter.mView.toastMessage("验证成功")

        // data must be JSON with string fields uid and token, or JSONObject throws and onDetached
        // is skipped.
        UIController.showResetPassword(uid = JSONObject(data).getString("uid"), token = JSONObject(data).getString("token"))

        presenter.onDetached()
    }
}
