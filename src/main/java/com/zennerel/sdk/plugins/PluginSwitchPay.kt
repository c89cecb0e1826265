package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.channel.ChannelProxyPay
import com.zennerel.sdk.interfaces.plugin.IActivityLifeCycle
import com.zennerel.sdk.models.param.PayOrderParams

/**
 * Pay plugin (type 6) used when the server moves the order to another channel; no class in this
 * build fills it.
 */
object PluginSwitchPay : PluginBase() {

    private val mPlugin: Any?
        get() = PluginFactory.getInstance().getPlugin(6)

    fun pay(payParams: PayOrderParams) {
        (mPlugin as? ChannelProxyPay)?.pay(payParams)
    }

    fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        (mPlugin as? IActivityLifeCycle)?.onProxyActivityResult(activity, requestCode, resultCode, intent)
    }
}
