/*
 * Shows a top-aligned dialog with the saved account's username and a status line while the
 * presenter counts down and logs in, and lets the user switch to another login. Views are bound in
 * initView before initData uses them. initData then starts the presenter, and status text from the
 * presenter reaches loadingTv through showMessage.
 */
package com.valvidex.sdk.dialog.login.auto

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.auth.controllers.AuthController
import com.plugin.orm.models.OrmUser
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter

class AutoLoginDialog(activity: Activity, private val user: OrmUser) : BasePresenterDialog(activity), IAutoLoginContract.View {

    /**自动登录页*/
    private lateinit var accountTv: AppCompatTextView
    private lateinit var loadingTv: AppCompatTextView
    private lateinit var switchLoginBtn: AppCompatButton

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_login_auto")
    }

    override fun initView() {
        accountTv = rootView.findViewById(loadViewId("tv_account"))
        loadingTv = rootView.findViewById(loadViewId("tv_loading"))
        switchLoginBtn = rootView.findViewById(loadViewId("btn_switch_login"))
    }

    override fun initData() {
        accountTv.text = user.username
        (mPresenter as AutoLoginPresenter).startAutoLogin(user)
        switchLoginBtn.setOnClickListener(this)
    }

    override fun initPresenter(): IPresenter? {
        return AutoLoginPresenter(mActivity, this)
    }

    override fun showMessage(message: String) {
        // Posted through runOnUIThread so callers need not already be on the main thread.
        runOnUIThread { loadingTv.text = message }
    }

    override fun viewOnClick(v: View) {
        if (v.id == switchLoginBtn.id) {
            (mPresenter as AutoLoginPresenter).switchAccount()
            return
        }
        super.viewOnClick(v)
    }

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initDialogGravity(): Int {
        return Gravity.TOP;
    }

    override fun isSupportDialogExitAnimation(): Boolean {
        // The exit animation is turned off whenever AuthController.isSupport() returns true.
        return !AuthController.isSupport()
    }
}
