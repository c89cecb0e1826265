/*
 * Puts text on the system clipboard as a plain-text clip labelled "text"; when the service is
 * missing or not a ClipboardManager, nothing happens.
 */
package com.plugin.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * 剪贴板。
 */
object ClipboardUtils {

    fun copyToClipboard(context: Context, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
