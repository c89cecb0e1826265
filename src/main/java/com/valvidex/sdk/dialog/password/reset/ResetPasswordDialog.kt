/*
 * Shows a dialog for choosing a new password for the account named by uid and token, which the
 * caller passes in. initView binds the views by resource name, and initData listens only on the
 * close icon and the submit button. Submit hands both typed entries, with uid and token, to the
 * presenter's resetPassWord, which does the checks and the request.
 */
package com.valvidex.sdk.dialog.password.reset

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter

/**
 * uid and token are never shown or edited here, and each submit passes them on unchanged.
 */
class ResetPasswordDialog(activity: Activity, private val uid: String, private val token: String) :
    BasePresenterDialog(activity),
    IResetPasswordContract.View {
    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_password_reset")
    }

    override fun initView() {
        rootContainer = rootView.findViewById(loadViewId("container_root"))
        closeImg = rootView.findViewById(loadViewId("img_close"))
        newPasswordContainer = rootView.findViewById(loadViewId("container_password_new"))
        newPasswordEdt = rootView.findViewById(loadViewId("edt_password_new"))
        repeatPasswordContainer = rootView.findViewById(loadViewId("container_password_repeat"))
        repeatPasswordEdt = rootView.findViewById(loadViewId("edt_password_repeat"))
        submitBtn = rootView.findViewById(loadViewId("btn_reset_pass"))
    }

    override fun initData() {
        closeImg.setOnClickListener(this)
        // Only these two views get the dialog as their listener here, and viewOnClick still passes
        // any other id to the base dialog.
        submitBtn.setOnClickListener(this)
    }

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initPresenter(): IPresenter {
        return ResetPasswordPresenter(mActivity, this)
    }

    /**
     * Entries are read as raw text at the moment of the tap and are not trimmed here, so any
     * surrounding spaces reach the password check.
     */
    override fun viewOnClick(v: View) {
        // Close only detaches the presenter. Unlike back in the find dialog, it opens no other
        // screen.
        if (v.id == closeImg.id) {
            (mPresenter as ResetPasswordPresenter).onDetached()
        } else if (v.id == submitBtn.id) {
            (mPresenter as ResetPasswordPresenter).resetPassWord(
                newPasswordEdt.text.toString(),
                repeatPasswordEdt.text.toString(),
                uid, token)
        } else {
            super.viewOnClick(v)
        }
    }


    private lateinit var rootContainer: ConstraintLayout
    private lateinit var closeImg: AppCompatImageView
    private lateinit var newPasswordContainer: LinearLayoutCompat
    private lateinit var newPasswordEdt: AppCompatEditText
    private lateinit var repeatPasswordContainer: LinearLayoutCompat
    private lateinit var repeatPasswordEdt: AppCompatEditText
    private lateinit var submitBtn: AppCompatButton
}
