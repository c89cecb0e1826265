/*
 * Lets the user type a mobile number and request an SMS code for recovering a password. initView
 * binds the views by resource name, initData makes the dialog their click listener, and
 * viewOnClick routes each click by view id. The SMS button sends the typed number through the
 * presenter. On success it detaches the presenter and opens the SMS code screen for that number.
 * On failure it toasts the message and keeps this dialog open.
 */
package com.valvidex.sdk.dialog.password.find

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.operation.SmsCodeOperationType

class FindPasswordDialog(activity: Activity) : BasePresenterDialog(activity), IFindPasswordContract.View {


    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_password_find")
    }

    override fun initView() {
        backContainer = rootView.findViewById(loadViewId("container_back"))
        mobileEdt = rootView.findViewById(loadViewId("edt_mobile"))
        getSmsCodeBtn = rootView.findViewById(loadViewId("btn_get_sms_code"))
    }

    override fun initData() {
        // Reads fields that initView sets, and these lateinit fields throw if they are read before
        // they are bound.
        backContainer.setOnClickListener(this)
        getSmsCodeBtn.setOnClickListener(this)
    }


    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initPresenter(): IPresenter {
        return FindPasswordPresenter(mActivity, this)
    }

    override fun viewOnClick(v: View) {
        if (v.id == backContainer.id) {
            UIController.showChoiceMobileStatus()
            (mPresenter as FindPasswordPresenter).onDetached()
        } else if (v.id == getSmsCodeBtn.id) {
            val presenter = mPresenter as FindPasswordPresenter
            // Read once so that the SMS code screen gets the same number that was sent, even if
            // the field is edited before the reply arrives.
            val mobile = mobileEdt.text.toString()
            presenter.sendSmsCode(
                SmsCodeOperationType.FindPassword,
                mobile,
                object : IRequestCallback {
                    override fun onSuccess(
                        code: RequestCode,
                        msg: String,
                        data: String
                    ) {
                        presenter.onDetached()
                        UIController.showSmsCode(SmsCodeOperationType.FindPassword, mobile)
                    }

                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        // The dialog stays up, so the user can correct the number and tap again.
                        presenter.mView.toastMessage(msg)
                    }

                }
            )
        } else {
            // Clicks on any other view fall through to the base dialog's handling.
            super.viewOnClick(v)
        }

    }

    private lateinit var backContainer: LinearLayoutCompat
    private lateinit var mobileEdt: AppCompatEditText
    private lateinit var getSmsCodeBtn: AppCompatButton
}
