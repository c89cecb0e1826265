/*
 * Lets the user type a phone number, then asks MobileBindingPresenter to send a Bind SMS code for
 * it. On success it opens the SMS code screen and closes itself. requestType sets which controls
 * show: in the red-packet case only the close icon shows and the tip is hidden, and otherwise the
 * back row and tip show. Each click branch casts mPresenter back to MobileBindingPresenter, so
 * initPresenter has to keep returning that type.
 */
package com.valvidex.sdk.dialog.binding.mobile

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.operation.MobileBindOperationType
import com.valvidex.sdk.models.operation.SmsCodeOperationType

class MobileBindingDialog(activity: Activity, private val requestType: MobileBindOperationType) : BasePresenterDialog(activity), IMobileBindingContract.View {

    private lateinit var rootContainer: ConstraintLayout
    private lateinit var backContainer: LinearLayoutCompat
    private lateinit var closeImg: AppCompatImageView
    private lateinit var mobileEdt: AppCompatEditText
    private lateinit var bindBtn: AppCompatButton
    private lateinit var tipContainer: LinearLayoutCompat

    override fun initLayoutId(): Int = loadLayoutId("spk_dialog_binding_mobile")

    override fun initView() {
        rootContainer = rootView.findViewById(loadViewId("container_root"))
        backContainer = rootView.findViewById(loadViewId("container_back"))
        closeImg = rootView.findViewById(loadViewId("img_close"))
        mobileEdt = rootView.findViewById(loadViewId("edt_mobile"))
        bindBtn = rootView.findViewById(loadViewId("btn_binding"))
        tipContainer = rootView.findViewById(loadViewId("container_tip"))
    }

    override fun initData() {
        // INVISIBLE rather than GONE keeps the hidden back row or close icon taking up space, so
        // the layout does not shift between modes.
        if (requestType == MobileBindOperationType.RedPacketMine) {
            backContainer.visibility = View.INVISIBLE
            closeImg.visibility = View.VISIBLE
            tipContainer.visibility = View.GONE
        } else {
            backContainer.visibility = View.VISIBLE
            closeImg.visibility = View.INVISIBLE
            tipContainer.visibility = View.VISIBLE
        }
        backContainer.setOnClickListener(this)
        closeImg.setOnClickListener(this)
        bindBtn.setOnClickListener(this)
    }

    override fun initPresenter(): IPresenter {
        return MobileBindingPresenter(mActivity, this)
    }

    override fun viewOnClick(v: View) {
        when(v.id) {
            backContainer.id -> {
                val presenter = mPresenter as MobileBindingPresenter
                // Leaving by the back row during the Login flow still dispatches a login result
                // first. The close icon branch dispatches nothing.
                if (requestType == MobileBindOperationType.Login) {
                    SdkController.dispatchLoginResult()
                }
                presenter.onDetached()
            }
            closeImg.id -> {
                (mPresenter as MobileBindingPresenter).onDetached()
            }
            bindBtn.id -> {
                val presenter = mPresenter as MobileBindingPresenter
                // The text is sent as typed; an empty field is passed on as an empty string.
                val mobile = mobileEdt.text.toString()
                presenter.sendSmsCode(SmsCodeOperationType.Bind, mobile, object : IRequestCallback {
                    // On failure the dialog stays open and only toasts the message from the
                    // callback.
                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        presenter.mView.toastMessage(msg)
                    }

                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        // The red-packet flow continues under its own SMS operation type,
                        // RedPacketMineBind, while every other request type continues as Bind,
                        // although the code request above always used Bind.
                        if (requestType == MobileBindOperationType.RedPacketMine) UIController.showSmsCode(SmsCodeOperationType.RedPacketMineBind, mobile)
                        else UIController.showSmsCode(SmsCodeOperationType.Bind, mobile)
                        presenter.onDetached()
                    }
                })
            }
            else -> super.viewOnClick(v)
        }
    }

}
