package com.plugin.orm.models

/**
 * 待上报的埋点事件；id由数据库生成，key唯一
 */
data class OrmEvent(
    val id: Long = 0,
    val key: String,
    val eventId: String,
    val uid: String,
    val sessionId: String,
    val timestamp: String,
    val properties: String
)
