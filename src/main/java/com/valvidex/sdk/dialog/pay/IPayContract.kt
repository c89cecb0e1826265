package com.valvidex.sdk.dialog.pay

import android.widget.RadioButton
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * 充值抽象接口
 */
interface IPayContract {

	/**
	 * 充值表现层接口
	 */
	interface View : IView {

		/**
		 * 添加支付渠道按钮
		 * @param channelBt RadioButton
		 */
		fun addChannelButton(channelBt: RadioButton)
	}

	/**
	 * 充值逻辑层接口
	 */
	interface Presenter : IPresenter
}
