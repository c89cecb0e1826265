/*
 * Pairs the mobile-binding view and presenter types without adding any members.
 */
package com.valvidex.sdk.dialog.binding.mobile

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IMobileBindingContract {

    interface View: IView

    interface Presenter: IPresenter
}
