/*
 * Float view contract: the view adds only loadUrl, which the presenter calls with the page
 * address.
 */
package com.valvidex.sdk.dialog.floatView.normal

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface INormalFloatViewContract {
    interface View:IView {
        fun loadUrl(url:String)
    }

    interface Presenter:IPresenter {
    }
}
