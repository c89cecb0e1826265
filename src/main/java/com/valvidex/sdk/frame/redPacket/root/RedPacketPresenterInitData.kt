package com.valvidex.sdk.frame.redPacket.root

import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import kotlinx.coroutines.CoroutineScope

/**
 * Private to this file; it only forwards to SdkController.loadRedPacketTaskConfig inside a
 * coroutine scope.
 */
private suspend fun CoroutineScope.initRedPacketTaskConfig() {
    SdkController.loadRedPacketTaskConfig()
}

/**
 * Loads the task config; its LoadRedPacketTaskConfig event then shows the tabs and lists.
 */
internal fun RedPacketPresenter.initDataTask(): suspend CoroutineScope.() -> Unit = {
    initRedPacketTaskConfig()
}

/**
 * The config is already held: its LoadRedPacketTaskConfig event shows the tabs and lists.
 */
internal fun RedPacketPresenter.loadDataTask(presenter: RedPacketPresenter): suspend CoroutineScope.() -> Unit = {
    presenter.sendMessage(ChannelEvent(ChannelEventCode.LoadRedPacketTaskConfig))
}
