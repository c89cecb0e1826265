package com.valvidex.sdk.dialog.tip.minor

import android.app.Activity
import com.valvidex.sdk.presenter.ChannelBasePresenter

/**
 * 未成年充值规则提示
 * */
internal class PayMinorPresenter(activity: Activity, view: IPayMinorContract.View):
    ChannelBasePresenter<IPayMinorContract.View>(activity, view), IPayMinorContract.Presenter {
}
