/*
 * Declares the contract for the exchange screen: the presenter pushes enabled flags, formatted
 * prices and per-type configs to the View, and reports problems through showError.
 */
package com.valvidex.sdk.frame.redPacket.exchange

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView
import com.valvidex.sdk.models.redPacket.ExchangeWithdrawConfig
import com.valvidex.sdk.models.type.RedPacketType

internal interface IExChangeContract {

    interface View : IView{

        /** 显示兑换配置 */
        fun showConfig(redPacketType: RedPacketType, config: ExchangeWithdrawConfig.Config)

        /** 显示红包价格栏 */
        fun showPrices(level: String, lighting: String, recharge: String, login: String)

        /** 按钮状态 */
        fun setOptionsEnabled(level: Boolean, lighting: Boolean, recharge: Boolean, login: Boolean)

        /**
         * Receives the raw message from failed loads and from unhandled types.
         */
        fun showError(msg: String)

    }

    interface Presenter : IPresenter

}
