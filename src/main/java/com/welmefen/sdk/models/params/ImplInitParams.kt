/*
 * Carries the channel id for initialization and fetches device identifiers from MobileController
 * on each call.
 */
package com.welmefen.sdk.models.params

import com.plugin.mobile.controllers.MobileController

/**
 * 渠道初始化参数模型
 *
 * 定义渠道初始化所需的参数
 */
data class ImplInitParams(
    val subChannelId: String,              // 渠道 subChannelId
) {
    /**
     * 获取开放Id（oaid）
     */
    fun loadOaId(): String = MobileController.loadOaId()

    /**
     * 获取Android Id
     */
    fun loadAndroidId(): String = MobileController.loadAndroidId()

    /**
     * Each toString() call runs both loaders again, so the printed ids are read at that moment.
     */
    override fun toString(): String =
        "ImplInitParams(subChannelId='$subChannelId', oaId='${loadOaId()}', androidId='${loadAndroidId()}')"

    /**
     * Equality and hash use only subChannelId, so instances with the same id are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImplInitParams) return false

        if (subChannelId != other.subChannelId) return false
        return true
    }

    override fun hashCode(): Int {
        return subChannelId.hashCode()
    }
}
