/*
 * Base for the JavaScript bridge. It gives toast and event-posting helpers using the given
 * context.
 */
package com.plugin.ui.web

import android.content.Context

import com.plugin.base.subscriber.EventFactory
import com.plugin.ui.toast.UIToast

/**
 * 注入 UIWebView 的 JS 接口基类（方法在 JS 线程上被调用）
 */
open class UIJavascriptInterface(@JvmField protected val mContext: Context) {

    open fun toastMessage(msg: String) {
        UIToast.show(mContext, msg)
    }

    fun sendMessage(event: Any) {
        EventFactory.sendMessage(event)
    }
}
