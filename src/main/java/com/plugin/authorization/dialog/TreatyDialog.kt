/*
 * Shows an agreement page as a dialog. The layout and views are looked up by name, initData fills
 * the title, wires the close button and loads the url into the web view. initData reads the
 * lateinit views, so initView must have run before it.
 */
package com.plugin.authorization.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.plugin.ui.dialog.base.BaseDialog
import com.plugin.ui.web.UIWebView

/**
 * 协议页：标题栏加网页
 */
class TreatyDialog(activity: Activity, private val title: String, private val url: String) : BaseDialog(activity) {

    private lateinit var titleTv: TextView
    private lateinit var closeImg: ImageView
    private lateinit var mWebView: UIWebView

    override fun initLayoutId(): Int = loadLayoutId("authorization_dialog_treaty")

    override fun initView() {
        titleTv = rootView.findViewById(loadViewId("tv_title"))
        closeImg = rootView.findViewById(loadViewId("img_close"))
        mWebView = rootView.findViewById(loadViewId("web_authorization"))
    }

    override fun initData() {
        titleTv.text = title
        closeImg.setOnClickListener(this)
        mWebView.loadUrl(url)
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            // Only the close button detaches the dialog here; every other click goes to
            // BaseDialog's own handler.
            closeImg.id -> onDetached()
            else -> super.viewOnClick(v)
        }
    }
}
