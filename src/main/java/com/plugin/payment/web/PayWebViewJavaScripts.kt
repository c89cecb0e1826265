package com.plugin.payment.web

import android.content.Context
import android.webkit.JavascriptInterface
import com.plugin.payment.models.PayEvent
import com.plugin.payment.models.PayEventCode
import com.plugin.payment.utils.Logger
import com.plugin.ui.web.UIJavascriptInterface

/**
 * 原生与 Web 交互功能封装，由 Web 端进行调用
 */
class PayWebViewJavaScripts(context: Context) : UIJavascriptInterface(context) {

    /**
     * Callable from page JavaScript. The PayClose it posts is what WechatWebViewPlugin turns into
     * a PAY_UNKNOWN result.
     */
    @JavascriptInterface
    fun close() {
        Logger.debug("Close")
        sendMessage(PayEvent(PayEventCode.PayClose))
    }
}
