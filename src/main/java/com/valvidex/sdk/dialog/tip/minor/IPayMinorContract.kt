/*
 * Empty view and presenter interfaces pairing the minor recharge-rule dialog with its presenter.
 */
package com.valvidex.sdk.dialog.tip.minor

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * 未成年充值规则提示
 * */
internal interface IPayMinorContract {

    interface View: IView {

    }

    interface Presenter: IPresenter {

    }

}
