package com.zennerel.sdk.models.param

/**
 * 聚合服务端二次验证后的用户
 */
data class UserParams(
    val userId: String,
    val userName: String,
    val token: String,
    val loginTime: String,
    val registerTime: String,
    val isRegister: Boolean,
    val isNextDayLogin: Boolean,
    val extension: String,
    val sdkUserId: String,
    val sdkUserName: String
)
