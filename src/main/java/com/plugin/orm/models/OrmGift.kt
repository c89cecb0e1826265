package com.plugin.orm.models

/**
 * 本地保存的已领取礼包码
 */
data class OrmGift(
    val id: Long,
    val name: String,
    var code: String
)
