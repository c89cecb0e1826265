/*
 * Shows a short toast from any thread by posting it to the UI thread.
 */
package com.plugin.ui.toast

import android.content.Context
import android.widget.Toast

import com.plugin.base.utils.ThreadCoroutineScopeUtils

/**
 * 短 Toast，任意线程可调用
 */
object UIToast {

    fun show(context: Context, message: String) {
        ThreadCoroutineScopeUtils.runOnUIThread {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
