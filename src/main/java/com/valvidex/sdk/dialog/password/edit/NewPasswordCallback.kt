/*
 * Reacts to the password change request. A failure toasts the server message and leaves the
 * presenter attached. A success toasts, updates the stored account on the IO thread and detaches
 * the presenter.
 */
package com.valvidex.sdk.dialog.password.edit

import com.plugin.orm.controllers.UserOrmController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.SdkController

internal class NewPasswordCallback(private val presenter: EditPasswordPresenter, private val newPassword: String) : IRequestCallback {

    override fun onFailed(code: RequestCode, msg: String, data: String) {
        presenter.mView.toastMessage(msg)
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        presenter.mView.toastMessage("密码修改成功")
        val model = SdkController.getCurrentUserModel()
        if (model != null) {
            // Keep the locally stored account in sync with the new password
            presenter.runOnIOThread {
                // The stored account is looked up by the current user's name; without a stored row
                // nothing is written.
                val item = UserOrmController.queryUser(model.getUserName())
                if (item != null) {
                    UserOrmController.updateUser(item, newPassword)
                }
            }
        }
        // Runs right after the update is scheduled, without waiting for it to finish.
        presenter.onDetached()
    }

}
