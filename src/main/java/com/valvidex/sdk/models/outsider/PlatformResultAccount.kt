/*
 * Immutable login result that pairs a player's uid, account name and identity token with real-name
 * and adult flags, both defaulting to false.
 */
package com.valvidex.sdk.models.outsider

data class PlatformResultAccount(
    /**
     * 玩家uid
     */
    val uid: String,
    /**
     * 登录平台账号名称
     */
    val username: String,
    /**
     * 是否实名认证过的账号
     */
    val isRealName : Boolean = false,
    /**
     * 是否成人账号
     */
    val isAdult : Boolean = false,
    /**
     * 玩家身份令牌
     */
    val token: String,
    /**
     * 保留字段
     */
    val extension: String
)
