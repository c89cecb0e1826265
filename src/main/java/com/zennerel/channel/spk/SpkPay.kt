/*
 * Opens the channel SDK's payment screen for a merge order by copying PayOrderParams fields into a
 * PlatformPayModel, in the order its constructor takes them.
 */
package com.zennerel.channel.spk

import com.zennerel.sdk.channel.ChannelProxyPay
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.utils.MergeLogger
import com.valvidex.sdk.SpkSdk
import com.valvidex.sdk.models.outsider.PlatformPayModel

class SpkPay : ChannelProxyPay() {
    override fun showChannelPay(payParams: PayOrderParams) {
        MergeLogger.debug("showChannelPay , $payParams")
        SpkSdk.showPay(
            PlatformPayModel(
                String.format("%s", payParams.buyNum * payParams.price),
                payParams.serverId,
                payParams.serverName,
                payParams.roleId,
                payParams.roleName,
                payParams.roleLevel,
                payParams.productId,
                payParams.productName,
                payParams.mergeOrderId,
                payParams.extension
            )
        )
    }
}
