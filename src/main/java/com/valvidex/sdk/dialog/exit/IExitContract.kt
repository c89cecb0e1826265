/*
 * Pairs the exit dialog's view and presenter types, neither adding members.
 */
package com.valvidex.sdk.dialog.exit

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IExitContract {
    interface View:IView
    interface Presenter:IPresenter
}
