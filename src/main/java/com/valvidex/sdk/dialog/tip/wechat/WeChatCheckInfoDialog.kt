/*
 * Shows a fixed notice dialog whose close image and acknowledge button both dismiss it through
 * onDetached. initView must run before initData, because initData attaches listeners to the
 * lateinit views that initView looks up.
 */
package com.valvidex.sdk.dialog.tip.wechat

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView

import com.plugin.ui.dialog.base.BaseDialog

internal class WeChatCheckInfoDialog(activity: Activity) : BaseDialog(activity) {

    private lateinit var closeImg: AppCompatImageView
    private lateinit var knowBtn: AppCompatButton

    override fun initData() {
        closeImg.setOnClickListener(this)
        knowBtn.setOnClickListener(this)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_wechat_check")
    }

    override fun initView() {
        closeImg = rootView.findViewById(loadViewId("img_close"))
        knowBtn = rootView.findViewById(loadViewId("btn_know"))
    }

    /**
     * Both known views dismiss the dialog, and any other view id falls through to the base click
     * handling.
     */
    override fun viewOnClick(v: View) {
        when(v.id) {
            closeImg.id -> onDetached()
            knowBtn.id -> onDetached()
            else -> super.viewOnClick(v)
        }
    }

}
