/*
 * Shows a recovery menu whose buttons open another screen through UIController and then close this
 * dialog with onDetached. Views are bound in initView and listeners are attached in initData, so
 * initView must run first or the lateinit fields throw when they are read.
 */
package com.valvidex.sdk.dialog

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.ui.dialog.base.BaseDialog
import com.valvidex.sdk.controllers.UIController

/**
 * Description:
 *        找回遇到问题
 */
class MeetProblemDialog(activity: Activity) : BaseDialog(activity) {

    private lateinit var backContainer: LinearLayoutCompat
    private lateinit var findPasswordBtn: AppCompatButton
    private lateinit var findAccountBtn: AppCompatButton
    private lateinit var contactServiceBtn: AppCompatButton

    override fun initDialogBackgroundColor(): Int = loadColor("color_80_000000")
    override fun initLayoutId(): Int = loadLayoutId("spk_dialog_meet_problem")

    override fun initView() {
        backContainer = rootView.findViewById(loadViewId("container_back"))
        findPasswordBtn = rootView.findViewById(loadViewId("btn_find_password"))
        findAccountBtn = rootView.findViewById(loadViewId("btn_find_account"))
        contactServiceBtn = rootView.findViewById(loadViewId("btn_contact_service"))
    }

    override fun initData() {
        // 默认隐藏
        findAccountBtn.visibility = View.GONE

        // The hidden account button still gets a listener, but its branch in viewOnClick does
        // nothing.
        backContainer.setOnClickListener(this)
        findPasswordBtn.setOnClickListener(this)
        findAccountBtn.setOnClickListener(this)
        contactServiceBtn.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {
        // Branches match the clicked view's id against the bound views' ids. An id that matches
        // none of the four falls through to the base class handler.
        when (v.id) {
            backContainer.id -> {
                UIController.showAccountLogin()
                onDetached()
            }
            findPasswordBtn.id -> {
                UIController.showChoiceMobileStatus()
                onDetached()
            }
            findAccountBtn.id -> {
                // 找回账号暂不处理
            }
            contactServiceBtn.id -> {
                UIController.showContactService()
                onDetached()
            }
            else -> {
                super.viewOnClick(v)
            }
        }
    }
}
