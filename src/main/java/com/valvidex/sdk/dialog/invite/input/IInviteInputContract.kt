/*
 * Declares empty view and presenter contracts for the invite-code input dialog.
 */
package com.valvidex.sdk.dialog.invite.input

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IInviteInputContract {
    interface View : IView {
    }

    interface Presenter : IPresenter {
    }
}
