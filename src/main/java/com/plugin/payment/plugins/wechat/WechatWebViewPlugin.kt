/*
 * Pays a WeChat order inside a pay web page shown by UIController, for orders with both a payUrl
 * and a referrer. init must run first because it initialises UIController. showPay stores the
 * callback, registers mSubscriber for PayEvent and opens the page. A result reaches the callback
 * either through onActivityResult, which closes the page first, or through a PayClose event, which
 * PayWebViewJavaScripts.close posts from the page. onDestroy unregisters the subscriber.
 */
package com.plugin.payment.plugins.wechat

import android.app.Activity
import android.content.Intent
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.controllers.UIController
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.models.PayEvent
import com.plugin.payment.models.PayEventCode
import com.plugin.payment.utils.Logger

/**
 * 微信 Web 支付
 */
class WechatWebViewPlugin : BasePlugin() {

    /**
     * Shared by onActivityResult and mSubscriber, and replaced on each showPay call.
     */
    private var callback: IPayCallback? = null

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("WechatWebViewPlugin init")
        // showPayWeb relies on this initialisation, so init has to run before showPay.
        UIController.init(activity)
    }

    override fun isSupport(params: OrderParams): Boolean {
        val isSupport = super.isSupport(params)

        Logger.debug("WechatWebViewPlugin isSupport , isSupport : $isSupport , params : $params")

        if (params.payUrl.isEmpty()) {
            Logger.warn("WechatWebViewPlugin 支付跳转地址(PayUrl)为空")
            return false
        }

        if (params.referrer.isEmpty()) {
            Logger.warn("WechatWebViewPlugin 支付Referer属性为空")
            return false
        }

        return isSupport
    }

    override fun onActivityResult(
        params: OrderParams,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger.debug(
            "WechatWebViewPlugin onActivityResult , OrderParams : " + params
                    + " , requestCode : " + requestCode + " , resultCode : " + resultCode + " , data : " + data
        )

        val activity = activity
        // The page is closed for every result, whatever the request code or orderId, before
        // anything is reported.
        UIController.dismissPayWeb()

        callback?.also {
            // An empty orderId gives PAY_FAILURE, REQUEST_CODE_WECHAT gives PAY_UNKNOWN, and any
            // other request code reports nothing.
            if (params.orderId.isEmpty()) {
                it.onFailed(PayCode.PAY_FAILURE, "支付失败")
            } else {
                when (requestCode) {
                    REQUEST_CODE_WECHAT -> it.onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
                }
            }
        }

        super.onActivityResult(params, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Stops PayClose events from reaching this plugin's callback once the plugin is destroyed.
        EventFactory.unRegister(PayEvent::class.java, mSubscriber)
        super.onDestroy()
    }

    /**
     * Only PayClose is consumed (returns true): it reports PAY_UNKNOWN and closes the pay page. Every
     * other event returns false so other subscribers still get it.
     */
    private val mSubscriber: ISubscriber<PayEvent> = object : ISubscriber<PayEvent> {
        override fun onSubscriber(event: PayEvent): Boolean {
            event.also {
                when (it.code) {
                    PayEventCode.PayClose -> {
                        Logger.debug("onSubscriber --> PayClose")
                        callback?.onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
                        UIController.dismissPayWeb()
                        return true
                    }
                    else -> {}
                }
            }
            return false
        }
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        this.callback = callback
        // 注册事件
        EventFactory.register(PayEvent::class.java, mSubscriber)
        // REQUEST_CODE_WECHAT is the code that onActivityResult matches to report PAY_UNKNOWN.
        UIController.showPayWeb(params, REQUEST_CODE_WECHAT)
    }
}
