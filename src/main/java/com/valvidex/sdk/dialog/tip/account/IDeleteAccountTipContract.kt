/*
 * Marker View and Presenter types that pair the delete-account dialog with its presenter.
 */
package com.valvidex.sdk.dialog.tip.account

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IDeleteAccountTipContract {

    interface View : IView

    interface Presenter : IPresenter
}
