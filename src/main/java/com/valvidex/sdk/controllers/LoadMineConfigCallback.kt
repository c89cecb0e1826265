/*
 * Handles the answer to the mine config request. A failure posts a LoadMineConfig ChannelEvent
 * carrying the message. A success parses the JSON into MineConfig, stores it through
 * SdkController, and then posts the event without a message.
 */
package com.valvidex.sdk.controllers

import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.redPacket.MineConfig
import com.valvidex.sdk.utils.Logger

/**
 * 读取我的配置结果: stores the mine config and tells the pages through a LoadMineConfig event
 * (with the message on failure).
 */
class LoadMineConfigCallback : IRequestCallback {
    override fun onFailed(code: RequestCode, msg: String, data: String) {
        Logger.debug("读取我的配置数据失败 , $msg")
        EventFactory.sendMessage(
                ChannelEvent(
                        ChannelEventCode.LoadMineConfig,
                        msg
                )
        )
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        try {
            // A parse error skips setMineConfig, so any config stored earlier stays in place.
            SdkController.setMineConfig(GsonUtils.createGson().fromJson(data, MineConfig::class.java))
            Logger.debug("我的配置 : ${SdkController.mineConfig}")
        } catch (e: java.lang.Exception) {
            Logger.error("解析读取我的配置数据异常 , ", e)
        }

        // The event follows whenever a config is held afterwards. A failed parse still posts it if
        // an older config exists, and posts nothing if none does.
        if (SdkController.mineConfig != null) {
            EventFactory.sendMessage(
                    ChannelEvent(ChannelEventCode.LoadMineConfig)
            )
        }
    }
}
