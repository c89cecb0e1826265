/*
 * Keeps at most one payment web dialog on screen over the base controller's Activity, replacing
 * any earlier one whenever a new payment page is shown.
 */
package com.plugin.payment.controllers

import com.plugin.payment.dialog.PayWebDialog
import com.plugin.payment.models.OrderParams
import com.plugin.payment.utils.Logger
import com.plugin.ui.controllers.base.BaseUIController

object UIController : BaseUIController() {

    private var payWebDialog: PayWebDialog? = null

    fun dismissPayWeb() {
        dismissDialog(payWebDialog)
    }

    fun showPayWeb(params: OrderParams, requestCode: Int) {
        // Dismisses the previous dialog first; if no Activity is available, the old reference
        // stays set and only an error is logged.
        dismissPayWeb()
        getActivity()?.let {
            PayWebDialog(it, params, requestCode).also { dialog ->
                showDialog(it, dialog)
                payWebDialog = dialog
            }
        } ?: Logger.error("UIController showPayWeb: Activity 不可用")
    }
}
