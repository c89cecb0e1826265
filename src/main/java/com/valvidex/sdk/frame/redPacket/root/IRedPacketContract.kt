/*
 * Declares the contract between the red-packet presenter and its view. The presenter side adds
 * nothing to IPresenter, while the view receives tab visibility, per-type packet lists, a per-type
 * loaded signal and claim results.
 */
package com.valvidex.sdk.frame.redPacket.root

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView
import com.valvidex.sdk.models.redPacket.RedPacket
import com.valvidex.sdk.models.type.RedPacketType

internal interface IRedPacketContract {

    interface Presenter : IPresenter {

    }


    interface View : IView {




        /**
         * The two flags tell the view whether to show the pay and lightning tabs.
         */
        fun showTaskState(payTask : Boolean , lightningTask : Boolean)

        fun showTaskList(redPacketType: RedPacketType , dataList: ArrayList<RedPacket>)


        /**
         * 红包类型 加载完毕（所有红包类型数据）
         */
        fun onRedPacketTypeLoaded(redPacketType: RedPacketType)



        /**
         * 红包领取成功
         */
        fun showReceiveResult(redPacketType: RedPacketType , redPacket: RedPacket , awardAmount : String)

    }
}
