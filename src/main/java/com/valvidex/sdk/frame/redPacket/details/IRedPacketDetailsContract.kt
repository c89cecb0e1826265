package com.valvidex.sdk.frame.redPacket.details

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView
import com.valvidex.sdk.models.redPacket.RedPacketDetailConfig
import com.valvidex.sdk.models.type.RedPacketType

interface IRedPacketDetailsContract {

    interface View : IView {
        /**
         * page starts at 1 and grows by one for each repeat load of the same type; a page that
         * failed is asked for again.
         */
        fun showRecordPage(page: Int, config: RedPacketDetailConfig)
        fun showRecordType(type: RedPacketType)
        fun setTaskButtons(showPay: Boolean, showLightning: Boolean)
        /**
         * Used only when the first page fails. Later pages get a toast instead.
         */
        fun showLoadError(msg: String)
    }

    interface Presenter : IPresenter
}
