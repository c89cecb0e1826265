package com.zennerel.sdk.models.param.advertise

/**
 * 服务端下发的一条广告配置
 */
data class AdvertiseParams(
    val adPlatformId: String,
    val requestId: String,
    val sourceId: String
)
