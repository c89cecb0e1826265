/*
 * Contract between the web dialog and its presenter, which drives the view through setTitle and
 * loadContent.
 */
package com.valvidex.sdk.dialog.web

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

internal interface IWebContract {

    interface View : IView {

        fun setTitle(name: String)

        fun loadContent(url: String, postData: String?)

    }

    interface Presenter : IPresenter {

    }

}
