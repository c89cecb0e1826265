/*
 * Adds the SDK's own UI to the base controller: the test mode dialog on the current activity, and
 * toasts for network changes.
 */
package com.zennerel.sdk.controllers

import android.app.Activity
import com.plugin.ui.controllers.base.BaseUIController
import com.zennerel.sdk.dialog.test.TestModeDialog

object UIController : BaseUIController() {

    /**
     * The dialog schedules the init when it closes.
     */
    fun showTestMode() {
        // Nothing is shown when there is no current activity.
        getActivity()?.let { showDialog(it, TestModeDialog(it)) }
    }

    fun onNetworkConnect() {
        toastMessage("网络已连接")
    }

    fun onNetworkDisconnect(activity: Activity) {
        // Posted to the activity's UI thread, unlike the connect toast.
        activity.runOnUiThread { toastMessage("网络连接已断开,请检查网络设置") }
    }
}
