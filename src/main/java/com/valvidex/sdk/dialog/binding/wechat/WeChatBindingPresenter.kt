package com.valvidex.sdk.dialog.binding.wechat

import android.app.Activity
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.presenter.ChannelBasePresenter

class WeChatBindingPresenter(activity: Activity, view: IWeChatBindingContract.View) :
    ChannelBasePresenter<IWeChatBindingContract.View>(activity, view),
    IWeChatBindingContract.Presenter {

    override fun onDetached() {
        // The mine config is loaded again, so its LoadMineConfig event shows a binding made
        // meanwhile.
        SdkController.loadMineConfig()
        super.onDetached()
    }
}
