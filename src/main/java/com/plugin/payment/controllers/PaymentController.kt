/*
 * Keeps a registry of payment plugins bound to one host Activity and routes each order to the
 * first plugin whose isSupport accepts it. init stores the Activity as a weak reference, empties
 * the list, then has the init* methods create, initialise and append plugins in a fixed order:
 * Alipay, WeChat, Torvovio, ChinaUms. showPay moves to the UI thread and calls dispatchPay.
 * onActivityResult repeats the same first-match search to forward results, and onDestroy notifies
 * every registered plugin.
 */
package com.plugin.payment.controllers

import android.app.Activity
import android.content.Intent
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.plugins.AliPayPlugin
import com.plugin.payment.plugins.ChinaUmsAliPayPlugin
import com.plugin.payment.plugins.torvovio.TorvovioAliPayAppPlugin
import com.plugin.payment.plugins.torvovio.TorvovioAliPayH5Plugin
import com.plugin.payment.plugins.torvovio.TorvovioDouYinAppPlugin
import com.plugin.payment.plugins.wechat.WechatAppPlugin
import com.plugin.payment.plugins.wechat.WechatWebViewPlugin
import com.plugin.payment.utils.Logger
import java.lang.ref.WeakReference

object PaymentController {

    /**
     * Registration order is dispatch priority: both dispatchPay and onActivityResult pick the
     * first plugin that accepts the order, so an order that two plugins accept always goes to the
     * earlier one.
     */
    private val pluginList = mutableListOf<BasePlugin>()
    /**
     * Weak so this singleton does not keep a finished Activity alive; get() returns null once it
     * is collected, and every init* method and showPay then does nothing.
     */
    private var mActivityRef = WeakReference<Activity>(null)

    /**
     * 根据支付渠道分发支付请求
     */
    @JvmStatic
    fun dispatchPay(params: OrderParams, callback: IPayCallback) {
        var support = false
        var plugin: BasePlugin? = null
        // Linear scan that stops at the first supporting plugin; support keeps only the latest
        // answer and is used just for the log line.
        for (item in pluginList) {
            support = item.isSupport(params)
            Logger.debug("Plugin : $item , support : $support")
            if (support) {
                plugin = item
                break
            }
        }
        if (plugin == null) {
            // PAY_FAILURE is also what an empty list gives, e.g. when init was never called.
            callback.onFailed(PayCode.PAY_FAILURE, "支付渠道不支持")
            return
        }
        // From here the plugin owns the order and reports through callback; dispatchPay itself
        // calls the callback only on the failure path above.
        plugin.showPay(params, callback)
    }

    /**
     * 初始化支付宝相关插件
     */
    fun initAliPayPlugin() {
        // Without an Activity no plugin is created, so Alipay orders later fall through to the
        // failure branch of dispatchPay.
        getActivity()?.let { activity ->
            // Alipay
            AliPayPlugin().also {
                val channelList =
                    mutableListOf<PayChannel>(
                        PayChannel.Alipay
                    )
                it.init(activity, channelList)
                pluginList += (it)
            }
        }
    }

    /**
     * 初始化银联相关插件
     */
    fun initChinaUmsAliPayPlugin() {
        getActivity()?.let { activity ->
            val channelList = mutableListOf<PayChannel>()
            // 银联支付宝H5
            ChinaUmsAliPayPlugin().also {
                channelList.clear()
                channelList += PayChannel.ChinaUmsAlipayH5
                it.init(activity, channelList)
            }.also {
                pluginList += it
            }


        }
    }

    /**
     * 初始化 Torvovio 相关插件
     */
    fun initTorvovioPlugins() {
        getActivity()?.let { activity ->
            val channelList = mutableListOf<PayChannel>()
            // Torvovio 支付宝APP
            TorvovioAliPayAppPlugin().also {
                // One list is reused: it is cleared and refilled before each init call, so each
                // Torvovio plugin is initialised with exactly one channel.
                channelList.clear()
                channelList += PayChannel.TorvovioAlipayApp
                it.init(activity, channelList)
            }.also {
                pluginList += it
            }
            // Torvovio 支付宝H5
            TorvovioAliPayH5Plugin().also {
                channelList.clear()
                channelList += PayChannel.TorvovioAlipayH5
                it.init(activity, channelList)
            }.also {
                pluginList += it
            }
            // Torvovio 抖音
            TorvovioDouYinAppPlugin().also {
                channelList.clear()
                channelList += PayChannel.TorvovioDouYinApp
                it.init(activity, channelList)
            }.also {
                pluginList += it
            }

        }
    }

    /**
     * 初始化微信等相关插件
     */
    fun initWechatPlugins() {
        getActivity()?.let { activity ->
            // 所有微信插件
            val channelList =
                mutableListOf<PayChannel>(
                    PayChannel.WeChat,
                    PayChannel.IPayNowWeChatH5,
                    PayChannel.IPayNowWeChatApp,
                    PayChannel.TorvovioWeChatH5,
                    PayChannel.TorvovioWeChatApp,
                    PayChannel.ChinaUmsWeChatH5,
                    PayChannel.WechatScanPayment
                )
            // Both WeChat plugins get the same channels, so whichever is registered first is tried
            // first. TorvovioWeChatApp shares code 27 with ChinaUmsWeChatH5 and is the entry that a
            // server code 27 resolves to.
            WechatAppPlugin().also {
                it.init(activity, channelList)
            }.also {
                pluginList += it
            }
            WechatWebViewPlugin().also {
                it.init(activity, channelList)
            }.also {
                pluginList += it
            }
        }
    }

    fun init(activity: Activity) {
        // Must be set before the init* calls, because they read the Activity through
        // getActivity(). pluginList is cleared first, so plugins bound to an earlier Activity (one
        // recreated, e.g. on rotation) do not keep winning the first-match dispatch.
        mActivityRef = WeakReference(activity)
        pluginList.clear()
        // This call order fixes the dispatch priority, e.g. if a WeChat plugin and a Torvovio
        // plugin both accepted an order, the WeChat one would get it because it is appended
        // earlier.
        initAliPayPlugin()
        initWechatPlugins()
        initTorvovioPlugins()
        initChinaUmsAliPayPlugin()
    }

    fun onActivityResult(
        params: OrderParams,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger.debug("PaymentController onActivityResult\n订单参数:$params\nRequestCode:$requestCode ResultCode:$resultCode Data:$data\n支持插件:$pluginList")

        // Uses the same first-match rule as dispatchPay, so the result reaches the plugin that
        // took the payment as long as pluginList has not changed in between; with no match the
        // result is silently dropped.
        val plugin = pluginList.firstOrNull {
            it.isSupport(params)
        }
        plugin ?: return
        plugin.onActivityResult(params, requestCode, resultCode, data)
    }

    fun onDestroy() {
        Logger.debug("PaymentController onDestroy\n支持插件:$pluginList")
        // Only notifies the plugins; the list and the Activity reference are left in place, and a
        // later init clears and rebuilds them.
        pluginList.forEach {
            it.onDestroy()
        }
    }

    fun showPay(params: OrderParams, callback: IPayCallback) {
        Logger.debug("调用支付\n订单参数:$params\n支持插件:$pluginList")
        // dispatchPay runs later on the UI thread, not inside this call; if the Activity has been
        // collected nothing is dispatched and callback is never invoked.
        getActivity()?.runOnUiThread {
            /*
            * 分发支付请求
            * */
            dispatchPay(params, callback)
        }

    }

    /**
     * Null when init has not been called yet or the Activity has been collected.
     */
    fun getActivity(): Activity? {
        return mActivityRef.get()
    }
}
