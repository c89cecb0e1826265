/*
 * Declares the view and presenter pair for the binding dialog, where the view gets the styled
 * instruction text and the binding code.
 */
package com.valvidex.sdk.dialog.binding.wechat

import android.text.SpannableString
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IWeChatBindingContract {
    interface View : IView {
        fun showContentText(content: SpannableString)
        fun showBindingCode(code:String)
    }

    interface Presenter : IPresenter
}
