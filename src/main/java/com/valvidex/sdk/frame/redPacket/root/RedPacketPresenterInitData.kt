package com.valvidex.sdk.frame.redPacket.root

import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.type.RedPacketType
import kotlinx.coroutines.CoroutineScope

/**
 * Private to this file; it only forwards to SdkController.loadRedPacketTaskConfig inside a
 * coroutine scope (initDataTask below hands it out).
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
 * Shows the tabs and the time-limited gift and level lists from the config already held, as the
 * LoadRedPacketTaskConfig event does.
 */
internal fun RedPacketPresenter.loadDataTask(presenter: RedPacketPresenter): suspend CoroutineScope.() -> Unit = {
    val redPacketTaskData = SdkController.getRedPacketTaskConfigData()
    presenter.mView.showTaskState(redPacketTaskData?.config?.isShowPayRedPacket() == true,
            redPacketTaskData?.config?.isShowLightingRedPacket() == true)
    presenter.loadRedPacketData(RedPacketType.TimeLimitGift)
    presenter.loadRedPacketData(RedPacketType.Level)
}
