/*
 * Marker contracts for the real-name entry dialog; neither interface adds any members.
 */
package com.valvidex.sdk.dialog.realName.root

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IRealNameContract {
    interface View : IView

    interface Presenter : IPresenter
}
