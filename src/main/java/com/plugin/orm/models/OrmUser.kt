package com.plugin.orm.models

/**
 * 本地保存的账号，以username区分
 */
data class OrmUser(
    var id: Long = 0,
    var username: String = "",
    var password: String = "",
    var token: String = "",
    var method: String = "",
    var isAutoLogin: Boolean = false,
    var date: Long = 0
)
