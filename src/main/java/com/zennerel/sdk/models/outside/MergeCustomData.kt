package com.zennerel.sdk.models.outside

/**
 * 游戏上报的自定义事件
 */
data class MergeCustomData(
    val eventId: String = "",
    val eventName: String = "",
    val eventContent: String = "",
    val eventSource: String = "",
    val eventPurpose: String = ""
)
