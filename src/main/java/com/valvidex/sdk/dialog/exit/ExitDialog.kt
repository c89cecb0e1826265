/*
 * Shows an exit prompt with two buttons whose clicks are routed through viewOnClick. Both buttons
 * call the presenter's onDetached, and only the exit button then calls SdkController.exitSdk.
 */
package com.valvidex.sdk.dialog.exit

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.SdkController

class ExitDialog(activity: Activity): BasePresenterDialog(activity), IExitContract.View {
    private lateinit var rootContainer:ConstraintLayout
    private lateinit var exitGameBtn:AppCompatButton
    private lateinit var continuePlayBtn:AppCompatButton
    override fun initView() {
        // Views are looked up by resource name, so these names must exist in the layout named by
        // initLayoutId.
        rootContainer = rootView.findViewById(loadViewId("container_root"))
        exitGameBtn = rootView.findViewById(loadViewId("btn_exit"))
        continuePlayBtn = rootView.findViewById(loadViewId("btn_continue"))
    }

    override fun initData() {
        exitGameBtn.setOnClickListener(this)
        continuePlayBtn.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {
        when(v.id) {
            exitGameBtn.id -> {
                (mPresenter as ExitPresenter).onDetached()
                SdkController.exitSdk()
            }
            continuePlayBtn.id -> {
                (mPresenter as ExitPresenter).onDetached()
            }
            else -> super.viewOnClick(v)
        }
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_exit")
    }

    override fun initPresenter(): IPresenter? {
        return ExitPresenter(mActivity, this)
    }
}
