package com.zennerel.sdk.models.outside

/**
 * 登录结果，交给游戏
 */
data class MergeUserResult(
    val userId: String,
    val userName: String,
    val token: String,
    val loginTime: String,
    val registerTime: String,
    val isRegister: Boolean,
    val isNextDayLogin: Boolean,
    val extension: String
)
