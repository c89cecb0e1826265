package com.valvidex.sdk.dialog.binding.wechat

import android.app.Activity
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.presenter.ChannelBasePresenter

class WeChatBindingPresenter(activity: Activity, view: IWeChatBindingContract.View) :
    ChannelBasePresenter<IWeChatBindingContract.View>(activity, view),
    IWeChatBindingContract.Presenter {

    companion object {
        const val defaultStep = 0
    }

    override fun onDetached() {
        // The LoadMineConfig event is sent before the base detach runs, so it goes out while the
        // presenter is still attached.
        sendMessage(ChannelEvent(ChannelEventCode.LoadMineConfig))
        super.onDetached()
    }
}
