/*
 * Red packet float view contract: the view and the presenter both declare showRedPacket, which
 * takes a RedPacketFrameType and a content string.
 */
package com.valvidex.sdk.dialog.floatView.redPacket

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView
import com.valvidex.sdk.models.type.RedPacketFrameType

interface IRedPacketFloatViewContract {
    interface View: IView {
        fun showRedPacket(frameType:RedPacketFrameType, content:String)
    }

    interface Presenter: IPresenter {
        fun showRedPacket(frameType:RedPacketFrameType, content:String)
    }
}
