/*
 * Runs the auto-login flow for one stored user: a countdown updates the view's status text, then
 * it logs in with the saved password or token, or falls back to the mobile login screen.
 * startAutoLogin must run first, since it sets loginUser, which autoLogin and switchAccount both
 * read. On success the response goes to SdkController and the presenter detaches. A failed
 * request, a missing credential or the dialog's switch button all go through switchAccount.
 */
package com.valvidex.sdk.dialog.login.auto

import android.app.Activity
import android.text.TextUtils
import com.plugin.base.interfaces.ICountDownTimerListener
import com.plugin.base.utils.CountDownTimerUtil
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.controllers.UserOrmController
import com.plugin.orm.models.OrmUser
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.presenter.ChannelBasePresenter

class AutoLoginPresenter : ChannelBasePresenter<IAutoLoginContract.View>, IAutoLoginContract.Presenter {

    constructor(activity: Activity, view: IAutoLoginContract.View) : super(activity, view) {
    }

    private val totalTime: Long = 3
    private var countTimer: CountDownTimerUtil? = null
    private lateinit var loginUser: OrmUser

    //开始自动登录
    fun startAutoLogin(user: OrmUser) {
        loginUser = user
        countTimer = CountDownTimerUtil(totalTime, listener = countDownListener)
        // The countdown begins 500 ms later, and startCountTimer reads countTimer again at that
        // point.
        ThreadCoroutineScopeUtils.runOnUIThreadDelayed({ startCountTimer() }, 500)
    }

    private fun startCountTimer() {
        countTimer?.startCountdown()
    }

    private fun autoLogin() {
        // Password login is used whenever a password is stored. The token is tried only when the
        // password is empty, and with neither the flow goes straight to switchAccount.
        if (TextUtils.isEmpty(loginUser.password)) {
            if (TextUtils.isEmpty(loginUser.token)) {
                switchAccount()
            } else {
                ApiController.loginByMobileToken(loginUser.username, loginUser.token, object : IRequestCallback {
                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        mView.toastMessage(msg)
                        switchAccount()
                    }

                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        SdkController.onLoginResult(data, loginUser.password)
                        onDetached()
                    }
                })
            }
            return
        }
        ChannelBasePresenter.accountPassLogin(loginUser.username, loginUser.password, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                mView.toastMessage(msg)
                switchAccount()
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                SdkController.onLoginResult(data, loginUser.password)
                onDetached()
            }
        })
    }

    //账号切换
    fun switchAccount() {
        onDetached()
        countTimer?.cancelCountdown()
        // a countdown whose delayed start is still pending must not start after the switch
        countTimer = null
        // Clears isAutoLogin and persists the user on the IO thread before the mobile login screen
        // is shown.
        loginUser.isAutoLogin = false
        runOnIOThread { UserOrmController.updateUser(loginUser) }
        UIController.showMobileLogin()
    }

    private val countDownListener: ICountDownTimerListener = object : ICountDownTimerListener {
        override fun onStart() {
            mView.showMessage("开始自动登录,请稍候...")
        }

        override fun onTick(remaining: Long) {
            // The dot count cycles from 1 to 3 as time elapses: with totalTime 3, remaining 2
            // gives (3 - 2) % 3 + 1 = 2 dots.
            val point = ".".repeat(((totalTime - remaining) % 3 + 1).toInt())
            mView.showMessage("正在登录中$point")
        }

        override fun onFinish() {
            mView.showMessage("登录中...")
            // autoLogin is called only from here, after the countdown completes.
            autoLogin()
        }
    }
}
