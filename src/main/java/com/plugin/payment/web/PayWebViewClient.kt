package com.plugin.payment.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebView
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayEvent
import com.plugin.payment.models.PayEventCode
import com.plugin.payment.utils.Logger
import com.plugin.ui.web.UIWebViewClient

/**
 * 封装支付使用的 Web View Client
 */
class PayWebViewClient(context: Context, private val params: OrderParams, private val requestCode: Int) :
    UIWebViewClient(context) {

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        when {
            params.channel.isWechatChannel() && url.startsWith("weixin://") -> {
                Logger.debug("Intercepted WeChat URL: $url")
                // PageExit is posted only when openExternalUrl returns true; if the launch fails,
                // the page stays as it is.
                if (openExternalUrl(url, requestCode, Intent.ACTION_VIEW)) {
                    sendMessage(PayEvent(PayEventCode.PageExit))
                }
            }

            params.channel.isAliPayH5Channel() && url.startsWith("alipays://") -> {
                Logger.debug("Intercepted AliPay URL: $url")
                if (openExternalUrl(url, requestCode, Intent.ACTION_VIEW)) {
                    sendMessage(PayEvent(PayEventCode.PageExit))
                }
            }

            else -> {
                super.onPageStarted(view, url, favicon)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Returning true after loadUrl means the client loads the URL itself rather than letting
        // WebView handle it.
        return if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url)
            true
        } else when {
            (params.channel.isAliPayH5Channel()) -> {
                if (openExternalUrl(url, requestCode, Intent.ACTION_VIEW)) {
                    sendMessage(PayEvent(PayEventCode.PageExit))
                }
                true
            }

            (params.channel.isWechatChannel()) -> {
                if (openExternalUrl(url, requestCode, Intent.ACTION_VIEW)) {
                    sendMessage(PayEvent(PayEventCode.PageExit))
                }
                true
            }

            else -> true
        }
    }
}
