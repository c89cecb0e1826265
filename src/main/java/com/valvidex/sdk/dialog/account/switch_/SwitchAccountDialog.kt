/*
 * Shows a confirm dialog for switching accounts. Cancel only closes it. The switch button updates
 * the current user's stored record with false, removes the floating views, logs the SDK out and
 * then closes. initView must run before initData, because initData attaches click listeners to the
 * buttons that initView looks up.
 */
package com.valvidex.sdk.dialog.account.switch_

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.plugin.orm.controllers.UserOrmController
import com.plugin.ui.dialog.base.BaseDialog
import com.valvidex.sdk.controllers.FloatViewController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController

/**
 * Des : 切换账号弹窗
 */
class SwitchAccountDialog(activity: Activity) : BaseDialog(activity) {

    private lateinit var dataContainer: ConstraintLayout
    private lateinit var cancelBtn: AppCompatButton
    private lateinit var switchAccountBtn: AppCompatButton

    override fun initDialogBackgroundColor(): Int =  loadColor("color_80_000000")

    override fun initLayoutId(): Int = loadLayoutId("spk_dialog_account_switch")

    override fun initView() {
        dataContainer = rootView.findViewById(loadViewId("container_data"))
        cancelBtn = rootView.findViewById(loadViewId("btn_cancel"))
        switchAccountBtn = rootView.findViewById(loadViewId("btn_switch_account"))
    }

    override fun initData() {
        cancelBtn.setOnClickListener(this)
        switchAccountBtn.setOnClickListener(this)
    }

    /**
     * Clicks on ids other than the two buttons go to the base dialog's handler.
     */
    override fun viewOnClick(v: View) {
        when(v.id) {
            cancelBtn.id -> onDetached()
            switchAccountBtn.id -> {
                // The database work runs on the IO thread and is not awaited, so logout and
                // closing can happen before the record is written. Nothing is written if no user
                // is current or the name is not found in the store.
                SdkController.getCurrentUserModel()?.let {
                    runOnIOThread {
                        val user = UserOrmController.queryUser(it.userName)
                        user?.let { UserOrmController.updateUser(it, false) }
                    }
                }
                FloatViewController.recycle()
                UIController.dismissNormalFloatView()
                UIController.dismissRedPacketFloatView()
                SdkController.logout()
                onDetached()
            }
            else -> super.viewOnClick(v)
        }
    }
}
