/*
 * Pairs the find-password view and presenter types, and both only extend the shared base
 * interfaces.
 */
package com.valvidex.sdk.dialog.password.find

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IFindPasswordContract {
    interface View:IView
    interface Presenter:IPresenter{}
}
