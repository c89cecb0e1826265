/*
 * Declares the view and presenter roles linking the auto-login dialog and its presenter.
 */
package com.valvidex.sdk.dialog.login.auto

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IAutoLoginContract {

    interface View : IView {

        fun showMessage(message: String)
    }

    interface Presenter : IPresenter
}
