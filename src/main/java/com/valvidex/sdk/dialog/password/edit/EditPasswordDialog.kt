/*
 * Shows a dialog that either sets a first password or changes an existing one, depending on
 * hasOldPassword. It runs through the BasePresenterDialog hooks: initView binds the widgets by
 * resource name, initPresenter creates an EditPasswordPresenter, and initData sets the
 * old-password row's visibility and registers the click listeners. When submit is tapped, the
 * entered fields are checked locally first. If they pass, a loading indicator is shown, and either
 * ApiController.changePassword or ApiController.setNewPassword is called with a
 * NewPasswordCallback that holds the presenter and the new password.
 */
package com.valvidex.sdk.dialog.password.edit

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.base.utils.CheckUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.ApiController

/**
 * hasOldPassword is fixed when the dialog is built, and it chooses both whether the old-password
 * row is visible and which API call submit makes.
 */
class EditPasswordDialog(activity: Activity, private val hasOldPassword: Boolean) : BasePresenterDialog(activity), IEditPasswordContract.View {

    /**
     * All lateinit views are assigned only in initView, so reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootContainer: ConstraintLayout
    private lateinit var closeImg: AppCompatImageView

    private lateinit var oldPasswordContainer: LinearLayoutCompat
    private lateinit var oldPasswordEdt: AppCompatEditText

    private lateinit var newPasswordContainer: LinearLayoutCompat
    private lateinit var newPasswordEdt: AppCompatEditText

    private lateinit var repeatPasswordContainer: LinearLayoutCompat
    private lateinit var repeatPasswordEdt: AppCompatEditText

    private lateinit var submitBtn: AppCompatButton

    override fun hideOldPassword() {
        // The visibility change is posted through runOnUIThread so it happens on the UI thread
        // whichever thread calls it.
        runOnUIThread { hideOldPasswordContainer(this@EditPasswordDialog) }
    }

    override fun showOldPassword() {
        runOnUIThread { showOldPasswordContainer(this@EditPasswordDialog) }
    }

    override fun initData() {
        // The row is toggled through the presenter's mView rather than by setting visibility here
        // directly.
        if (hasOldPassword) {
            (mPresenter as EditPasswordPresenter).mView.showOldPassword()
        } else {
            (mPresenter as EditPasswordPresenter).mView.hideOldPassword()
        }
        // Both listeners are this dialog, so their clicks arrive in viewOnClick, and closeImg and
        // submitBtn must already be bound by initView.
        closeImg.setOnClickListener(this)
        submitBtn.setOnClickListener(this)
    }

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_password_edit")
    }

    override fun initPresenter(): IPresenter {
        return EditPasswordPresenter(mActivity, this)
    }

    override fun initView() {
        rootContainer = rootView.findViewById(loadViewId("container_root"))
        closeImg = rootView.findViewById(loadViewId("img_close"))

        oldPasswordContainer = rootView.findViewById(loadViewId("container_password_old"))
        oldPasswordEdt = rootView.findViewById(loadViewId("edt_password_old"))

        newPasswordContainer = rootView.findViewById(loadViewId("container_password_new"))
        newPasswordEdt = rootView.findViewById(loadViewId("edt_password_new"))

        repeatPasswordContainer = rootView.findViewById(loadViewId("container_password_repeat"))
        repeatPasswordEdt = rootView.findViewById(loadViewId("edt_password_repeat"))

        submitBtn = rootView.findViewById(loadViewId("btn_submit"))
    }

    override fun viewOnClick(v: View) {
        // Branches match by view id, and any id other than close or submit falls through to the
        // base handler.
        when (v.id) {
            closeImg.id -> {
                (mPresenter as EditPasswordPresenter).onDetached()
            }

            submitBtn.id -> {
                if (hasOldPassword) {
                    val presenter = mPresenter as EditPasswordPresenter
                    val oldPassword = oldPasswordEdt.text.toString()
                    val newPassword = newPasswordEdt.text.toString()
                    val repeatPass = repeatPasswordEdt.text.toString()
                    // Checks run in order (old format, new format, repeat format, then equality),
                    // and the first failure shows a toast and returns without any request; for
                    // example, "abc123" and "abc124" pass the format checks but fail at equality.
                    if (!CheckUtils.checkPasswordFormat(oldPassword)) {
                        presenter.mView.toastMessage("原密码应为6–12个数字,字母")
                        return
                    }
                    if (!CheckUtils.checkPasswordFormat(newPassword)) {
                        presenter.mView.toastMessage("新密码应为6–12个数字,字母")
                        return
                    }
                    if (!CheckUtils.checkPasswordFormat(repeatPass)) {
                        presenter.mView.toastMessage("新密码应为6–12个数字,字母")
                        return
                    }
                    if (newPassword != repeatPass) {
                        presenter.mView.toastMessage("两次输入的密码不一致")
                        return
                    }
                    // Loading is shown before the call, and the callback receives the presenter
                    // and newPassword for handling the response.
                    presenter.mView.showLoading("正在请求中...")
                    ApiController.changePassword(oldPassword, newPassword, NewPasswordCallback(presenter, newPassword))
                } else {
                    val presenter = mPresenter as EditPasswordPresenter
                    val newPassword = newPasswordEdt.text.toString()
                    val repeatPass = repeatPasswordEdt.text.toString()
                    if (!CheckUtils.checkPasswordFormat(newPassword)) {
                        presenter.mView.toastMessage("新密码应为6–12个数字,字母")
                        return
                    }
                    if (!CheckUtils.checkPasswordFormat(repeatPass)) {
                        presenter.mView.toastMessage("新密码应为6–12个数字,字母")
                        return
                    }
                    if (newPassword != repeatPass) {
                        presenter.mView.toastMessage("两次输入的密码不一致")
                        return
                    }
                    presenter.mView.showLoading("正在请求中...")
                    ApiController.setNewPassword(newPassword, NewPasswordCallback(presenter, newPassword))
                }
            }

            else -> {
                // Clicks that are not handled here go to the base dialog's own handling.
                super.viewOnClick(v)
            }
        }
    }

    companion object {
        /**
         * These helpers take the dialog explicitly because a companion object has no instance of
         * its own, and GONE also frees the row's layout space, unlike INVISIBLE.
         */
        fun showOldPasswordContainer(dialog: EditPasswordDialog) {
            dialog.oldPasswordContainer.visibility = View.VISIBLE
        }

        fun hideOldPasswordContainer(dialog: EditPasswordDialog) {
            dialog.oldPasswordContainer.visibility = View.GONE
        }
    }
}
