/*
 * Loading dialog with an optional message that is hidden when the message is null or empty. It
 * wraps its content instead of filling the screen.
 */
package com.plugin.ui.dialog.loading

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.plugin.ui.dialog.base.BaseDialog

/**
 * 加载框：转圈加可选的文字
 */
class LoadingDialog(activity: Activity, private val message: String?) : BaseDialog(activity) {

    private lateinit var messageTv: TextView

    override fun initLayoutId(): Int = loadLayoutId("ui_dialog_loading")

    override fun initView() {
        // Runs during onCreate, after the layout has been inflated into rootView.
        messageTv = rootView.findViewById(loadViewId("tv_message"))
    }

    override fun initData() {
        messageTv.text = message
        // A null or empty message hides the text, leaving only the spinner.
        messageTv.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Wrap-content width and height replace the base class's full-screen defaults.
     */
    override fun initDialogWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun initDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
}
