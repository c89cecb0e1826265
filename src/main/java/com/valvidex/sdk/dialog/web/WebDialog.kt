/*
 * Hosts a web page inside a dialog. initView looks up the views. initData then pads the title bar,
 * registers a JavaScript bridge and asks WebPresenter to pick the title and address for the given
 * operation type. The presenter calls back setTitle and loadContent, and both post their work to
 * the UI thread. The close image hands off to the presenter's onDetached, and the dialog's own
 * onDetached clears the web view before base teardown.
 */
package com.valvidex.sdk.dialog.web

import android.app.Activity

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.plugin.authorization.utils.Logger
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.models.operation.RedPacketFunctionType
import com.valvidex.sdk.models.operation.WebOperationType
import com.valvidex.sdk.web.ChannelWebJavaScripts
import com.valvidex.sdk.web.ChannelWebView

@Suppress("ViewConstructor")
internal class WebDialog(activity: Activity, private val webType: WebOperationType, private val redPacketFunctionType: RedPacketFunctionType? = null) : BasePresenterDialog(activity), IWebContract.View {

    private lateinit var titleContainer: ConstraintLayout

    private lateinit var mWebView: ChannelWebView
    private lateinit var closeImg: AppCompatImageView
    private lateinit var titleTv: AppCompatTextView

    override fun setTitle(name: String) {
        runOnUIThread { titleTv.text = name }
    }

    override fun initData() {
        // The title container is padded down by the status bar height only when the dialog is full
        // screen and in portrait, so the title sits below the status bar.
        if (isSupportFullScreen() && ScreenUtils.isScreenPortrait(mActivity)) {
            Logger.debug("顶部 Title 设置内边距 ${ScreenUtils.getStatusHeight(mActivity)}")
            titleContainer.setPadding(0, ScreenUtils.getStatusHeight(mActivity), 0, 0)
        }
        // A WebView only exposes an added interface to pages loaded afterwards, so registering the
        // bridge must happen before showWebPage triggers loadContent.
        mWebView.addJavascriptInterface(ChannelWebJavaScripts(mActivity), "qiqu_float")

        (mPresenter as WebPresenter).showWebPage(webType, redPacketFunctionType)

        closeImg.setOnClickListener(this)
    }

    override fun initLayoutId(): Int = loadLayoutId("spk_dialog_web")

    override fun initPresenter(): IPresenter = WebPresenter(mActivity, this@WebDialog)

    override fun initView() {
        titleContainer = rootView.findViewById(loadViewId("container_title"))
        closeImg = rootView.findViewById(loadViewId("img_close"))
        titleTv = rootView.findViewById(loadViewId("tv_title"))
        mWebView = rootView.findViewById(loadViewId("view_channel_web"))
    }

    override fun onDetached() {
        // The web view is cleared first, while the dialog's views are still in place, and then
        // base teardown runs.
        mWebView.clearWebView()
        super.onDetached()
    }

    override fun viewOnClick(v: android.view.View) {
        when(v.id) {
            closeImg.id -> (mPresenter as WebPresenter).onDetached()
            else -> super.viewOnClick(v)
        }
    }

    /**
     * A null postData loads the url with loadUrl. Otherwise the string's bytes, encoded in UTF-8
     * by Kotlin's default, are sent as a POST body to the same url.
     */
    override fun loadContent(url: String, postData: String?) {
        runOnUIThread {
            if (postData == null) mWebView.loadUrl(url) else mWebView.postUrl(url, postData.toByteArray())
        }
    }

}
