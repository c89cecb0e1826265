/*
 * Checks treaty agreement, then requests a login SMS code through sendSmsCode from
 * ChannelBasePresenter. On failure the message is toasted through the view; on success the
 * presenter detaches and UIController opens the SMS code screen for the same number.
 */
package com.valvidex.sdk.dialog.login.mobile

import android.app.Activity
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.config.SdkConfigInfo
import com.valvidex.sdk.models.operation.SmsCodeOperationType
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger

class MobileLoginPresenter(activity: Activity, view: IMobileLoginContract.View) :
    ChannelBasePresenter<IMobileLoginContract.View>(activity, view), IMobileLoginContract.Presenter {

    fun login(mobile: String, isAgreeTreaty: Boolean) {
        val info: SdkConfigInfo? = SdkController.getSdkConfigInfo()

        // Agreement is required only when a config exists and asks for it: isShowUserAgreement
        // true with isAgreeTreaty false gives true, while a null config gives false and the code
        // is sent.
        val mustAgree: Boolean = info != null && info.isShowUserAgreement && !isAgreeTreaty

        Logger.debug("是否同意协议 : ${!mustAgree}")

        if (mustAgree) {
            UIController.showTipTreaty()
            return
        }

        sendSmsCode(SmsCodeOperationType.LoginSend, mobile, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                mView.toastMessage(msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                // Detach before opening the next screen, as the dialog does for its navigation
                // clicks.
                onDetached()
                UIController.showSmsCode(SmsCodeOperationType.LoginSend, mobile)
            }
        })
    }
}
