package com.valvidex.sdk.frame.redPacket.root

import com.valvidex.sdk.controllers.SdkController
import kotlinx.coroutines.CoroutineScope

/**
 * Private to this file; it only forwards to SdkController.loadRedPacketTaskConfig inside a
 * coroutine scope.
 */
private suspend fun CoroutineScope.initRedPacketTaskConfig() {
    SdkController.loadRedPacketTaskConfig()
}
