/*
 * Shows a payment page in a WebView inside a dialog. initData subscribes to PayEvent, attaches a
 * PayWebViewClient built from the order and request code plus a JavaScript bridge, then loads the
 * pay URL. A PageExit event detaches the dialog, which drops the PayEvent subscription.
 */
package com.plugin.payment.dialog

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayEvent
import com.plugin.payment.models.PayEventCode
import com.plugin.payment.web.PayWebView
import com.plugin.payment.web.PayWebViewClient
import com.plugin.payment.web.PayWebViewJavaScripts
import com.plugin.ui.dialog.base.BaseDialog

class PayWebDialog(activity: Activity, private val params: OrderParams, private val requestCode: Int) : BaseDialog(activity) {

    private lateinit var mWebView: PayWebView

    override fun initLayoutId(): Int {
        return loadLayoutId("payment_dialog_pay_web")
    }

    override fun initView() {
        mWebView = getRootView().findViewById(loadViewId("web_pay"))
    }

    override fun initData() {
        // Paired with clearSubscribers in onDetached; the subscription lasts only while the dialog
        // is attached.
        EventFactory.register(PayEvent::class.java, mSubscriber)
        mWebView.webViewClient = PayWebViewClient(getMActivity(), params, requestCode)
        // Pages reach the bridge as window.app_launcher, so this name must match what the loaded
        // pages call.
        mWebView.addJavascriptInterface(PayWebViewJavaScripts(getMActivity()), "app_launcher")
        // Alipay channels load payUrl as is, with no Referer header.
        if (params.channel.isAlipayChannel()) {
            mWebView.loadUrl(params.payUrl)
        } else {
            val versionStr = Build.VERSION.RELEASE
            // On Android 4.4.3 and 4.4.4 the referrer is not sent as a header: a one-line page
            // with params.referrer as its base URL redirects to payUrl by script, with payUrl
            // substituted for %s.
            if (TextUtils.equals("4.4.3", versionStr) || TextUtils.equals("4.4.4", versionStr)) {
                var html = "<script>window.location.href=\"%s\";</script>"
                html = String.format(html, params.payUrl)
                mWebView.loadDataWithBaseURL(params.referrer, html, "text/html", "utf-8", null)
            } else {
                // Other versions send params.referrer as an explicit Referer header on the pay
                // request.
                val extraHeader = mutableMapOf<String, String>()
                extraHeader["Referer"] = params.referrer
                mWebView.loadUrl(params.payUrl, extraHeader)
            }
        }
    }

    override fun onDetached() {
        EventFactory.clearSubscribers(PayEvent::class.java)
        super.onDetached()
    }

    private val mSubscriber = object : ISubscriber<PayEvent> {
        override fun onSubscriber(event: PayEvent): Boolean {
            // PageExit detaches the dialog and returns true to mark the event handled; any other
            // code returns false.
            when(event.code) {
                PayEventCode.PageExit -> {
                    onDetached()
                    return true
                }
                else -> {}
            }
            return false
        }
    }

}
