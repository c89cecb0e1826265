/*
 * Shows a dialog over a translucent background with three choices. initView looks up the back
 * container and both buttons, and initData makes the dialog their click listener so that
 * viewOnClick can route taps by view id. Back goes to the problem screen, the bound-mobile button
 * opens password recovery, and the unbound button opens the find-password web page.
 */
package com.valvidex.sdk.dialog

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.ui.dialog.base.BaseDialog
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.operation.WebOperationType

class ChoiceMobileStatusDialog(activity: Activity) : BaseDialog(activity) {

    private lateinit var backContainer: LinearLayoutCompat
    private lateinit var boundMobileBtn: AppCompatButton
    private lateinit var unBoundMobileBtn: AppCompatButton

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_choice_mobile_status")
    }

    override fun initView() {
        // The layout must contain these three ids, because initData and viewOnClick use all three
        // lateinit fields.
        backContainer = rootView.findViewById(loadViewId("container_back"))
        boundMobileBtn = rootView.findViewById(loadViewId("btn_bound_mobile"))
        unBoundMobileBtn = rootView.findViewById(loadViewId("btn_unbound_mobile"))
    }

    override fun initData() {
        backContainer.setOnClickListener(this)
        boundMobileBtn.setOnClickListener(this)
        unBoundMobileBtn.setOnClickListener(this)
    }

    /**
     * Back and bound-mobile open the next screen and then detach the dialog. The unbound choice
     * opens the web page and leaves the dialog attached.
     */
    override fun viewOnClick(v: View) {
        when (v.id) {
            backContainer.id -> {
                UIController.showMeetProblem()
                onDetached()
            }
            boundMobileBtn.id -> {
                UIController.showFindPassword()
                onDetached()
            }
            unBoundMobileBtn.id -> {
                UIController.showWeb(WebOperationType.FindPassword, null)
            }
            else -> {
                super.viewOnClick(v)
            }
        }
    }
}
