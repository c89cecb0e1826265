/*
 * Handles the password-state reply: failures are toasted, and success hides loading and opens the
 * password editor, telling it whether a password already exists.
 */
package com.valvidex.sdk.frame.mine

import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.UIController
import org.json.JSONObject

/**
 * 要不要设置密码回调
 */
class MinePasswordCallback(private val presenter: MinePresenter) : IRequestCallback {
    override fun onFailed(code: RequestCode, msg: String, data: String) {
        presenter.mView.toastMessage(msg)
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        presenter.mView.hideLoading()
        val json = JSONObject(data)
        // optInt yields 0 when the field is absent, so that reads as no password.
        val setState = json.optInt("setState")
        //   1 设置过密码, 0 没设置过
        UIController.showEditPassword(setState == 1)
    }

}
