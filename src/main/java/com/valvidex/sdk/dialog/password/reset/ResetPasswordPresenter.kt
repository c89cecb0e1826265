package com.valvidex.sdk.dialog.password.reset

import android.app.Activity
import com.plugin.base.utils.CheckUtils
import com.plugin.orm.controllers.UserOrmController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.presenter.ChannelBasePresenter

class ResetPasswordPresenter(activity: Activity, view: IResetPasswordContract.View) :
    ChannelBasePresenter<IResetPasswordContract.View>(activity, view), IResetPasswordContract.Presenter {

    // Validates both entries, then asks the server to reset the password and updates the locally stored user.
    fun resetPassWord(password: String, repeatPass: String, uid: String, token: String) {
        // Both entries are format-checked before they are compared, so the mismatch message
        // appears only when both are well-formed. Both format failures show the same message.
        if (!CheckUtils.checkPasswordFormat(password)) {
            mView.toastMessage("\u5bc6\u7801\u5e94\u4e3a6\u201312\u4e2a\u6570\u5b57,\u5b57\u6bcd")
            return
        }
        if (!CheckUtils.checkPasswordFormat(repeatPass)) {
            mView.toastMessage("\u5bc6\u7801\u5e94\u4e3a6\u201312\u4e2a\u6570\u5b57,\u5b57\u6bcd")
            return
        }
        if (password != repeatPass) {
            mView.toastMessage("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4")
            return
        }
        // Loading is shown only after every local check passes, so a rejected entry never starts a
        // request.
        mView.showLoading("\u6b63\u5728\u8bf7\u6c42\u4e2d...")
        ApiController.resetPassword(uid, token, password, object : IRequestCallback {
            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                mView.toastMessage("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f")
                // The stored record of the reset account (stored users keep the uid as their id) is
                // changed on the IO thread; on the login screens there is no current user.
                runOnIOThread {
                    val user = UserOrmController.queryAllUser().firstOrNull { it.id.toString() == uid }
                    if (user != null) {
                        UserOrmController.updateUser(user, password)
                    }
                }
                // These run right away and do not wait for the stored record to be updated.
                UIController.showAccountLogin()
                onDetached()
            }

            // The presenter stays attached on failure, so the user can resubmit.
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                mView.toastMessage(msg)
            }
        })
    }
}
