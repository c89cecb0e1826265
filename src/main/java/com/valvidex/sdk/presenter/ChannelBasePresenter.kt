/*
 * Validates phone and login input before calling ApiController, and reports every outcome through
 * the caller's IRequestCallback. sendSmsCode checks the number locally, then shows a loading view
 * and relays ApiController's result, toasting on success, so it needs a live mView.
 * accountPassLogin lives in the companion object and never touches a view.
 */
package com.valvidex.sdk.presenter

import android.app.Activity
import android.text.TextUtils
import com.plugin.base.utils.CheckUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.base.BasePresenter
import com.plugin.ui.interfaces.IView
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.models.operation.SmsCodeOperationType
import com.valvidex.sdk.utils.Logger

abstract class ChannelBasePresenter <V : IView>(activity: Activity, view: V) : BasePresenter<V>(activity, view){

    /**
     * An empty or badly formatted number fails with RequestCode.Failed before any loading view or
     * network call.
     */
    fun sendSmsCode(requestType: SmsCodeOperationType, mobile: String, callback: IRequestCallback) {

        Logger.debug("GetCode , SmsCodeOperationType : $requestType , Mobile : $mobile")

        if (TextUtils.isEmpty(mobile)) {
            callback.onFailed(RequestCode.Failed, "请输入手机号")
            return
        }

        if (!CheckUtils.checkPhoneFormat(mobile)) {
            callback.onFailed(RequestCode.Failed, "请输入正确的手机号")
            return
        }

        // Reached only after both local checks pass.
        mView.showLoading(msg = "正在发送手机验证码...")

        ApiController.sendSmsCode(requestType, mobile, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                // Only code and msg are relayed; the server's data string is dropped on failure.
                callback.onFailed(code, msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                // The toast is shown before the caller's onSuccess runs.
                mView.toastMessage("短信验证码已发送至您手机,请注意查收")
                callback.onSuccess(code, msg, data)
            }
        })
    }


    companion object {

        fun accountPassLogin(account: String, password: String, callback: IRequestCallback) {

            // Branches are tried top to bottom and only the first failure is reported, so an empty
            // account with an empty password yields just 请输入账号.
            when {

                TextUtils.isEmpty(account) -> {
                    callback.onFailed(RequestCode.Failed, "请输入账号")
                }

                TextUtils.isEmpty(password) -> {
                    callback.onFailed(RequestCode.Failed, "请输入密码")
                }

                !CheckUtils.checkUserNameFormat(account) -> {
                    callback.onFailed(RequestCode.Failed, "账号应为6–12个数字,字母")
                }

                !CheckUtils.checkPasswordFormat(password) -> {
                    callback.onFailed(RequestCode.Failed, "密码应为6–12个数字,字母")
                }

                // Checked after the format rules, so equal values such as abc123/abc123 are
                // rejected here.
                account == password -> {
                    callback.onFailed(RequestCode.Failed, "账号和密码不能一致")
                }

                else -> ApiController.accountPassLogin(account, password, object : IRequestCallback {
                    // As in sendSmsCode, failure data is not passed on.
                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        callback.onFailed(code, msg)
                    }

                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        callback.onSuccess(code, msg, data)
                    }
                })
            }
        }
    }
}
