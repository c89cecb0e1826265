package com.zennerel.sdk.models.param.advertise

/**
 * 广告插件初始化参数：服务端下发的 JSON 字符串，按平台 id 分组
 */
data class AdvertiseInitParams(val initParams: String)
