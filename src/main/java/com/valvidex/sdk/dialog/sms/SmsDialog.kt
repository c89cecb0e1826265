/*
 * Shows a dialog where the user types the SMS code sent to a given mobile number, and passes the
 * completed code to SmsPresenter according to the operation type. initView binds the widgets, then
 * initData wires the code listener, fills in the prompt and starts the resend countdown. The
 * presenter reports timer progress back through showCountdown and showResend, which switch the
 * resend text between a disabled countdown and an enabled prompt. Tapping back detaches the
 * presenter and returns to mobile login. Tapping the resend text asks for a new code and restarts
 * the countdown from the server's deadline.
 */
package com.valvidex.sdk.dialog.sms

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.widget.SmsCodeView
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.operation.SmsCodeOperationType
import com.valvidex.sdk.utils.Logger
import org.json.JSONObject

class SmsDialog(activity: Activity,
    private val requestType: SmsCodeOperationType, // 操作类型
    private val mobile: String // 手机号
): BasePresenterDialog(activity), ISmsContract.View {
    /**
     * Narrows the base presenter to SmsPresenter; the cast holds because initPresenter builds an
     * SmsPresenter.
     */
    override val mPresenter get() = super.mPresenter as SmsPresenter
    /**
     * These views are assigned in initView, so nothing may touch them before it runs.
     */
    private lateinit var backContainer: LinearLayoutCompat
    private lateinit var contentTv: AppCompatTextView
    private lateinit var smsCodeView: SmsCodeView
    private lateinit var tipTv: AppCompatTextView
    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_sms")
    }

    override fun initView() {
        backContainer = rootView.findViewById(loadViewId("container_back"))
        contentTv = rootView.findViewById(loadViewId("tv_content"))
        smsCodeView = rootView.findViewById(loadViewId("view_sms_code"))
        tipTv = rootView.findViewById(loadViewId("tv_tip"))
    }

    override fun initData() {
        smsCodeView.setOnCodeCompleteListener(fun(code: String) {
            Logger.debug("SmsCodeOperationType : $requestType , Code : $code")
            when(requestType) {
                SmsCodeOperationType.Send -> {
                    // Send is not a type this dialog verifies, so it warns the user and detaches
                    // the presenter, which also stops the countdown.
                    toastMessage("短信类型异常")
                    mPresenter.onDetached()
                }
                SmsCodeOperationType.LoginSend -> {
                    mPresenter.verifyLoginSms(mobile, code)
                }
                SmsCodeOperationType.Bind -> {
                    mPresenter.bindSms(requestType, mobile, code)
                }
                SmsCodeOperationType.ResetPwd -> {

                }
                SmsCodeOperationType.FindPassword -> {
                    mPresenter.verifyFindPasswordSms(requestType, mobile, code)
                }
                // This path goes through bindSms like Bind, but bindSms goes on to the login
                // result only for Bind.
                SmsCodeOperationType.RedPacketMineBind -> {
                    mPresenter.bindSms(requestType, mobile, code)
                }
            }
        })
        smsCodeView.requestFocus()
        contentTv.text = loadString("spk_tip_sms_login") + mobile
        // The resend text starts disabled; only showResend enables it, once the countdown
        // finishes.
        tipTv.isEnabled = false
        // 120L is read as a deadline in milliseconds, which lies far in the past, so
        // startCountdown falls back to its 120 second default.
        mPresenter.startCountdown(120L)
        backContainer.setOnClickListener(this::onClick)
        tipTv.setOnClickListener(this::onClick)
    }

    override fun initPresenter(): SmsPresenter {
        return SmsPresenter(mActivity, this)
    }

    override fun viewOnClick(view: View) {
        when (view.id) {
            backContainer.id -> {
                mPresenter.onDetached()
                UIController.showMobileLogin()
            }
            // A new code is requested with the same operation type and number the dialog was
            // opened with.
            tipTv.id -> { // 重新获取验证码
                mPresenter.sendSmsCode(requestType, mobile, object : IRequestCallback {
                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        mPresenter.mView.toastMessage(msg)
                    }

                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        // 开启倒计时
                        val deadline = JSONObject(data).optLong("deadline", System.currentTimeMillis())
                        mPresenter.startCountdown(deadline)
                    }
                })
            }
            else -> super.viewOnClick(view)
        }
    }

    override fun showResend() {
        // These methods are called from the presenter's timer listener, so the text changes are
        // posted to the UI thread.
        runOnUIThread {
            tipTv.text = "重新获取验证码"
            tipTv.isEnabled = true
        }
    }

    override fun showCountdown(remainTime: Long) {
        runOnUIThread {
            tipTv.text = "${remainTime}s后重新获取"
            tipTv.isEnabled = false
        }
    }
}
