/*
 * Shows a tip asking the user to bind a mobile number and keeps the operation type it was raised
 * for. Bind opens the phone-binding screen with that same type and then closes the dialog. Ignore
 * also closes it, but first dispatches the login result, and only when the type is Login. Any
 * other click goes to the base handler.
 */
package com.valvidex.sdk.dialog.tip.binding.mobile

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.operation.MobileBindOperationType

class MobileBindingTipDialog(activity: Activity, private val requestType: MobileBindOperationType) :
    BasePresenterDialog(activity), IMobileBindingTipContract.View {

    private lateinit var rootContainer: ConstraintLayout
    private lateinit var bindBtn: AppCompatButton
    private lateinit var ignoreBtn: AppCompatButton

    override fun initPresenter(): IPresenter {
        return MobileBindingTipPresenter(mActivity, this)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_tip_binding_mobile")
    }

    override fun initView() {

        rootContainer = rootView.findViewById(loadViewId("container_root"))
        bindBtn = rootView.findViewById(loadViewId("btn_bind"))
        ignoreBtn = rootView.findViewById(loadViewId("btn_ignore"))
    }

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    /**
     * Relies on initView having already assigned the lateinit buttons; reading one earlier throws.
     */
    override fun initData() {

        bindBtn.setOnClickListener(this)
        ignoreBtn.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {

        when (v.id) {

            bindBtn.id -> {

                // The cast holds only while initPresenter returns a MobileBindingTipPresenter.
                val presenter = mPresenter as MobileBindingTipPresenter
                // Passes this dialog's requestType on to the binding screen unchanged.
                UIController.showBindingPhone(requestType)
                presenter.onDetached()
            }
            ignoreBtn.id -> {

                val presenter = mPresenter as MobileBindingTipPresenter
                // Only the Login type reports the login result here; for every other type,
                // ignoring just closes the dialog.
                if (requestType == MobileBindOperationType.Login) {

                    SdkController.dispatchLoginResult()
                }
                presenter.onDetached()
            }
            else -> super.viewOnClick(v)
        }
    }
}
