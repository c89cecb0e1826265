/*
 * Each call casts the type 8 plugin to the interface that call needs, so one object can implement
 * any subset of them. A missing feature gives a failure code through SdkController. There are two
 * exceptions: exit still completes through onExitGameCallback, and activity results are dropped.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.channel.ChannelProxyPay
import com.zennerel.sdk.channel.ChannelProxyUser
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.plugin.IActivityLifeCycle
import com.zennerel.sdk.models.param.PayOrderParams

/**
 * Emergency package plugin (type 8), which takes over login, pay and exit when configured; no class
 * in this build fills it.
 */
object PluginEmergency : PluginBase() {

    /**
     * Kept as Any? because the cast happens anew in each call.
     */
    private val mPlugin: Any?
        get() = PluginFactory.getInstance().getPlugin(8)

    fun login() {
        (mPlugin as? ChannelProxyUser)?.login() ?: SdkController.onCallback(404103, "应急包不支持登录")
    }

    fun logout() {
        (mPlugin as? ChannelProxyUser)?.logout() ?: SdkController.onCallback(404106, "应急包不支持登出")
    }

    /**
     * Login and logout need ChannelProxyUser, but pay needs ChannelProxyPay.
     */
    fun pay(payParams: PayOrderParams) {
        (mPlugin as? ChannelProxyPay)?.pay(payParams) ?: SdkController.onCallback(404104, "代理插件不支持支付功能")
    }

    fun exitGame(activity: Activity) {
        (mPlugin as? ChannelProxyUser)?.exitGame(activity) ?: SdkController.onExitGameCallback()
    }

    fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        (mPlugin as? IActivityLifeCycle)?.onProxyActivityResult(activity, requestCode, resultCode, intent)
    }
}
