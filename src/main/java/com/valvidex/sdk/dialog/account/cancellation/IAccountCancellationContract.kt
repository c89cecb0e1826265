/*
 * Pairs the presenter and view for the account-cancellation dialog. The view receives the
 * formatted notice text and the official-account line.
 */
package com.valvidex.sdk.dialog.account.cancellation

import android.text.SpannableStringBuilder
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * Description:
 *        账号注销
 */
interface IAccountCancellationContract {

    interface Presenter : IPresenter

    interface View : IView {

        fun setContentText(builder: SpannableStringBuilder)

        fun setWechatOfficialAccount(account: String)
    }
}
