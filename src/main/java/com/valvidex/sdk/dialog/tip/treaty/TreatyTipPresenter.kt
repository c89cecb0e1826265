package com.valvidex.sdk.dialog.tip.treaty

import android.app.Activity
import com.valvidex.sdk.presenter.ChannelBasePresenter

/**
 * 服务条款提示
 * */
internal class TreatyTipPresenter(activity: Activity, view: ITreatyTipContract.View) :
    ChannelBasePresenter<ITreatyTipContract.View>(activity, view), ITreatyTipContract.Presenter {

}
