/*
 * Declares the view and presenter contracts for the dialog that confirms stored real-name details.
 */
package com.valvidex.sdk.dialog.realName.confirm

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IRealNameConfirmContract {
    interface View : IView {
        fun showUserInfo(name: String, idCard: String)
    }

    interface Presenter : IPresenter
}
