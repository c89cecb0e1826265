/*
 * Starts the details screen by setting the task buttons from the cached task config. With none
 * cached, both buttons are hidden and the config is requested. It then loads Level records.
 */
package com.valvidex.sdk.frame.redPacket.details

import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.type.RedPacketType

internal fun RedPacketDetailsPresenter.loadData() {
    //是否显示支付红包和闪电红包
    val config = SdkController.getRedPacketTaskConfigData()
    if (config == null) loadRedPacketTaskConfigOnInit()
    mView.setTaskButtons(
        config?.config?.isShowPayRedPacket() ?: false,
        (config?.config?.isShowLightingRedPacket() ?: false)
    )
    loadRecordsByType(RedPacketType.Level)
}
