/*
 * Shows a web page in a dialog whose size and edge depend on orientation, with a close button.
 * Setup registers a JavaScript bridge and asks the presenter for the signed URL, which comes back
 * through loadUrl. The host must call pauseWebView and resumeWebView.
 */
package com.valvidex.sdk.dialog.floatView.normal

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.web.ChannelWebJavaScripts
import com.valvidex.sdk.web.ChannelWebView

class NormalFloatViewDialog(activity: Activity): BasePresenterDialog(activity), INormalFloatViewContract.View {
    private lateinit var mWebView: ChannelWebView
    private lateinit var closeImg: AppCompatImageView

    override fun initDialogWidth(): Int {
        // In landscape the width is two thirds of the screen, divided first: a 1000 px width gives
        // 333 * 2 = 666.
        return if(ScreenUtils.isScreenPortrait(mActivity)) super.initDialogWidth() else (ScreenUtils.getScreenWidth(mActivity) / 3) * 2
    }

    override fun initDialogHeight(): Int {
        // Portrait uses three quarters of the screen height, so 2000 px gives 1500. Landscape
        // keeps the base height.
        return if(ScreenUtils.isScreenPortrait(mActivity)) (ScreenUtils.getScreenHeight(mActivity) / 4) * 3 else super.initDialogHeight()
    }

    override fun initDialogGravity(): Int {
        return if(ScreenUtils.isScreenPortrait(mActivity)) Gravity.BOTTOM else Gravity.START
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_float_view_normal")
    }

    override fun initView() {
        closeImg = rootView.findViewById(loadViewId("img_close"))
        mWebView = rootView.findViewById(loadViewId("view_channel_web"))
    }

    override fun initData() {
        // The bridge is added before the URL is built so the loaded page can reach it under the
        // name given here.
        mWebView.addJavascriptInterface(ChannelWebJavaScripts(mActivity), "qiqu_float")
        (mPresenter as NormalFloatViewPresenter).buildSignedUrl()
        closeImg.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {
        when(v.id) {
            closeImg.id -> {
                onDetached()
            }
            else -> super.viewOnClick(v)
        }
    }

    override fun initPresenter(): IPresenter? {
        return NormalFloatViewPresenter(mActivity, this)
    }

    override fun loadUrl(url:String) {
        // WebView must be driven from the UI thread, so loading is posted there whatever thread
        // calls loadUrl.
        runOnUIThread {
            mWebView.loadUrl(url)
        }
    }

    fun pauseWebView() {
        mWebView.onPause()
    }

    fun resumeWebView() {
        mWebView.onResume()
    }
}
