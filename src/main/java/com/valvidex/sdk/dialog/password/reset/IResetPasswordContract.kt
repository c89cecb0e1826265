/*
 * Pairs the reset-password view and presenter types, which only extend the shared base interfaces.
 */
package com.valvidex.sdk.dialog.password.reset

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IResetPasswordContract{
    interface View:IView
    interface Presenter:IPresenter
}
