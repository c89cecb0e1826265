/*
 * Declares the view and presenter pair for the phone-number login dialog; the view lets the
 * presenter toggle back row, treaty and logo.
 */
package com.valvidex.sdk.dialog.login.mobile

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IMobileLoginContract {

    interface View : IView {

        fun setBackContainerVisible(visible: Boolean)

        fun setTreatyVisible(visible: Boolean)

        fun setLogoVisible(visible: Boolean)
    }

    interface Presenter : IPresenter {

    }
}
