/*
 * Base WebViewClient. It can hand a link to an external app, with the result coming back to the
 * Activity, and post events.
 */
package com.plugin.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebViewClient

import com.plugin.base.subscriber.EventFactory
import com.plugin.ui.utils.Logger

/**
 * UIWebView 的 WebViewClient 基类
 */
open class UIWebViewClient(@JvmField protected val mContext: Context) : WebViewClient() {

    /**
     * 交给外部应用打开链接，结果回到 Activity 的 onActivityResult；成功返回 true
     */
    fun openExternalUrl(url: String, requestCode: Int, action: String): Boolean {
        // The cast to Activity is inside the try. A non-Activity context, or an intent that no app
        // can handle, is logged and returns false instead of throwing.
        return try {
            (mContext as Activity).startActivityForResult(Intent(action, Uri.parse(url)), requestCode)
            true
        } catch (e: Exception) {
            Logger.error("打开外部链接失败: $url", e)
            false
        }
    }

    fun sendMessage(event: Any) {
        EventFactory.sendMessage(event)
    }
}
