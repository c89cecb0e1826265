/*
 * Shows customer-service contacts. initData fills the hotline, QQ and WeChat text views from the
 * SDK config and wires the containers to viewOnClick, which routes taps by view id. Each contact
 * action reads the text currently shown in its view, so the number or account the user sees is the
 * one used. Back returns to the problem screen and detaches the dialog, while the contact actions
 * leave it open.
 */
package com.valvidex.sdk.dialog

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.base.utils.AppUtils
import com.plugin.ui.dialog.base.BaseDialog
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController

class ContactServiceDialog(activity: Activity) : BaseDialog(activity) {

    private lateinit var backContainer: LinearLayoutCompat
    private lateinit var hotlineContainer: LinearLayoutCompat
    private lateinit var hotlineTv: AppCompatTextView
    private lateinit var qqOfficialAccountContainer: LinearLayoutCompat
    private lateinit var qqOfficialAccountTv: AppCompatTextView
    private lateinit var wechatOfficialAccountContainer: LinearLayoutCompat
    private lateinit var wechatOfficialAccountTv: AppCompatTextView

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_contact_service")
    }

    override fun initView() {
        backContainer = rootView.findViewById(loadViewId("container_back"))
        hotlineContainer = rootView.findViewById(loadViewId("container_hot_line"))
        hotlineTv = rootView.findViewById(loadViewId("tv_hot_line"))
        qqOfficialAccountContainer = rootView.findViewById(loadViewId("container_qq_official_account"))
        qqOfficialAccountTv = rootView.findViewById(loadViewId("tv_qq_official_account"))
        wechatOfficialAccountContainer = rootView.findViewById(loadViewId("container_wechat_official_account"))
        wechatOfficialAccountTv = rootView.findViewById(loadViewId("tv_wechat_official_account"))
    }

    override fun initData() {
        // With no config, the text views keep whatever the layout gives them, and the tap handlers
        // below use that text.
        SdkController.getSdkConfigInfo()?.also { config ->
            hotlineTv.text = config.customerServicePhoneNumber
            qqOfficialAccountTv.text = config.customerServiceQQAccount
            wechatOfficialAccountTv.text = config.customerServiceWeChatAccount
        }

        // Listeners are attached whether or not a config was found.
        backContainer.setOnClickListener(this)
        hotlineContainer.setOnClickListener(this)
        qqOfficialAccountContainer.setOnClickListener(this)
        wechatOfficialAccountContainer.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            backContainer.id -> {
                UIController.showMeetProblem()
                onDetached()
            }
            hotlineContainer.id -> {
                // The number comes from the text view, not from the config, so it can be empty
                // when no config was loaded.
                AppUtils.jumpToTelephonePage(mActivity, hotlineTv.text.toString())
            }
            qqOfficialAccountContainer.id -> {
                // QQ is opened only when it is installed. Otherwise a toast is shown and the
                // dialog stays open.
                if (AppUtils.isQQInstalled(mActivity)) {
                    AppUtils.jumpToQQ(mActivity, qqOfficialAccountTv.text.toString())
                } else {
                    toastMessage("请先安装QQ")
                }
            }
            wechatOfficialAccountContainer.id -> {
                // WeChat gets the same installed check as QQ, with its own toast when it is
                // missing.
                if (AppUtils.isWeChatInstalled(mActivity)) {
                    AppUtils.jumpToWeChat(mActivity, wechatOfficialAccountTv.text.toString())
                } else {
                    toastMessage("请先安装微信")
                }
            }
            else -> {
                super.viewOnClick(v)
            }
        }
    }
}
