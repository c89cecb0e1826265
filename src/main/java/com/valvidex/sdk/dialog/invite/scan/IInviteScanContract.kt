/*
 * Pairs a view that can show a QR code from a URL with a bare presenter.
 */
package com.valvidex.sdk.dialog.invite.scan

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IInviteScanContract {

    interface View : IView {
        fun showQrCode(url: String)
    }

    interface Presenter : IPresenter
}
