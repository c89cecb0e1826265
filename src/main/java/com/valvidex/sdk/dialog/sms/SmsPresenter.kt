/*
 * Runs the SMS code screen's logic: a resend countdown and the requests that check a typed code
 * for login, mobile binding or password recovery. startCountdown turns a deadline into seconds and
 * replaces any running timer, whose listener forwards each tick and the finish to the view. Each
 * verify method rejects an empty code, shows loading and then calls ApiController; on success,
 * login and binding report to SdkController and detach. onDetached cancels the timer before the
 * base detach.
 */
package com.valvidex.sdk.dialog.sms

import android.app.Activity
import android.text.TextUtils
import com.plugin.base.interfaces.ICountDownTimerListener
import com.plugin.base.utils.CountDownTimerUtil
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.operation.SmsCodeOperationType
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.presenter.VerifySmsCodeCallback

class SmsPresenter(activity: Activity, view: ISmsContract.View):
    ChannelBasePresenter<ISmsContract.View>(activity, view), ISmsContract.Presenter {
    /**
     * Holds at most one timer, because startCountdown cancels the old one before replacing it.
     */
    private var countTimer: CountDownTimerUtil? = null // 倒计时器
    /**
     * 开启倒计时
     */
    fun startCountdown(deadline: Long) {
        // Example: deadline = now + 60000 (ms) gives 60 seconds. A past or current deadline gives
        // <= 0 and is replaced by 120L.
        var remainTime = (deadline - System.currentTimeMillis()) / 1000
        if (remainTime <= 0) { remainTime = 120L }
        // Cancelling first keeps two timers from updating the same resend text.
        countTimer?.cancelCountdown()
        countTimer = CountDownTimerUtil(
            remainTime, listener = countDownListener)
        countTimer?.startCountdown()
    }

    /**
     * 短信验证码登录
     */
    fun verifyLoginSms(mobile: String, code: String) {
        if (TextUtils.isEmpty(code)) {
            mView.toastMessage("请输入验证码")
            return
        }
        mView.showLoading("正在验证中...")
        ApiController.loginBySms(mobile, code, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                mView.toastMessage(msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                mView.hideLoading()
                SdkController.onLoginResult(data, "")
                // Detaching after success also cancels the countdown.
                onDetached()
            }
        })
    }

    /**
     * 短信验证码绑定手机号
     */
    fun bindSms(requestType: SmsCodeOperationType, mobile: String, code: String) {
        if (TextUtils.isEmpty(code)) {
            mView.toastMessage("请输入验证码")
            return
        }
        mView.showLoading("正在验证中...")
        ApiController.bindMobile(mobile, code, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                mView.toastMessage(msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                mView.toastMessage("绑定成功")
                SdkController.updateMobileBindInfo(mobile)
                // Only Bind (from login) goes on to the login result. RedPacketMineBind only saves
                // the mobile number.
                if (requestType == SmsCodeOperationType.Bind) {
                    SdkController.dispatchLoginResult()
                }
                onDetached()
            }
        })
    }

    /**
     * 找回密码时校验短信验证码
     */
    fun verifyFindPasswordSms(requestType: SmsCodeOperationType, mobile: String, code: String) {
        if (TextUtils.isEmpty(code)) {
            mView.toastMessage("请输入验证码")
            return
        }
        mView.showLoading("正在验证中...")
        // Unlike the other two methods, this one hands the result to VerifySmsCodeCallback, which
        // receives this presenter.
        ApiController.verifySmsCode(requestType, mobile, code, VerifySmsCodeCallback(this))
    }

    /**
     * Declared after the methods but initialized during construction, so it exists before any
     * startCountdown call.
     */
    private val countDownListener = object : ICountDownTimerListener {
        override fun onStart() {}

        override fun onFinish() {
            mView.showResend()
        }

        // Each remaining value goes straight to the view, which shows it followed by "s".
        override fun onTick(remaining: Long) {
            mView.showCountdown(remaining)
        }
    }

    override fun onDetached() {
        // The timer is cancelled before the base detach, so the listener stops calling the view.
        countTimer?.cancelCountdown()
        super.onDetached()
    }
}
