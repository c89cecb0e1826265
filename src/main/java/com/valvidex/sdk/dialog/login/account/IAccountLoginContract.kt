/*
 * Pairs the account login view with its presenter; the view exposes the calls the presenter
 * drives.
 */
package com.valvidex.sdk.dialog.login.account

import com.plugin.orm.models.OrmUser
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IAccountLoginContract {

    interface Presenter : IPresenter

    interface View : IView{
        /**
         * Receives stored accounts, newest first, minus the current username.
         */
        fun showAccountList(accountList : MutableList<OrmUser>)
        fun setLogoVisible(visible: Boolean)
        fun setAgreementVisible(visible: Boolean)
        fun fillAccount(username: String, password: String)
        fun hideAccountList()

    }
}
