/*
 * Contract pairing the dialog's presenter and view, where the view must be able to show and hide
 * the old-password row.
 */
package com.valvidex.sdk.dialog.password.edit

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IEditPasswordContract {

    interface Presenter : IPresenter

    interface View : IView {
        fun hideOldPassword()
        fun showOldPassword()
    }
}
