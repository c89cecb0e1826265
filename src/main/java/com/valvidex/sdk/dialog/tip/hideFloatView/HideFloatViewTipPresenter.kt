package com.valvidex.sdk.dialog.tip.hideFloatView

import android.app.Activity
import com.valvidex.sdk.presenter.ChannelBasePresenter

/**
 * 隐藏登录悬浮框提示逻辑实现
 * */
internal class HideFloatViewTipPresenter(activity: Activity, view: IHideFloatViewTipContract.View) :
    ChannelBasePresenter<IHideFloatViewTipContract.View>(activity, view), IHideFloatViewTipContract.Presenter {

}
