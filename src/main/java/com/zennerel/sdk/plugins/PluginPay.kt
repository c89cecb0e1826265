package com.zennerel.sdk.plugins

import com.zennerel.sdk.channel.ChannelProxyPay
import com.zennerel.sdk.models.param.PayOrderParams

/**
 * Channel pay plugin (type 2); SdkController checks that it exists before pay.
 */
object PluginPay : PluginBase() {

    private val mPlugin: ChannelProxyPay?
        get() = PluginFactory.getInstance().getPlugin(2) as? ChannelProxyPay

    fun pay(payParams: PayOrderParams) {
        mPlugin?.pay(payParams)
    }

    fun orderChannelExtension(): String = mPlugin?.orderChannelExtension() ?: ""
}
