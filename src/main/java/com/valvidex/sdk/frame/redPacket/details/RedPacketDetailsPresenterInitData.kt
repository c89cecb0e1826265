/*
 * Extension asking SdkController to load the red packet task configuration.
 */
package com.valvidex.sdk.frame.redPacket.details

import com.valvidex.sdk.controllers.SdkController

internal fun RedPacketDetailsPresenter.loadRedPacketTaskConfigOnInit() {
    SdkController.loadRedPacketTaskConfig()
}
