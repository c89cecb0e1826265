/*
 * Pairs the SMS dialog with its presenter; the view shows a resend prompt or a countdown, and the
 * presenter adds no methods.
 */
package com.valvidex.sdk.dialog.sms

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * 短信页面视图协议
 */
interface ISmsContract {
    interface View: IView {
        /**
         * 展示重新发送提示
         */
        fun showResend()

        /**
         * 更新倒计时
         * @param remainTime 剩余时间
         */
        fun showCountdown(remainTime: Long)
    }
    interface Presenter: IPresenter
}
