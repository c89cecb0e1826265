/*
 * Empty view and presenter interfaces that type the hide-floating-ball tip dialog and its
 * presenter.
 */
package com.valvidex.sdk.dialog.tip.hideFloatView

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * 隐藏登录悬浮框提示契约
 * */
internal interface IHideFloatViewTipContract {

    interface View : IView {

    }

    interface Presenter : IPresenter {

    }

}
