/*
 * Role and server details reported with an event of the given type. Numeric-looking values are
 * kept as strings, and a blank role creation time is filled in when the object is built.
 */
package com.valvidex.sdk.models.outsider

data class PlatformUserExtraData(
    /**
     * 事件类型
     */
    val type: PlatformExtraDataType,
    /**
     * 区服ID
     */
    val serverId: String,
    /**
     * 区服名称
     */
    val serverName: String,
    /**
     * 角色id
     */
    val roleId: String,
    /**
     * 角色昵称
     */
    val roleName: String,
    /**
     * 角色等级
     */
    val roleLevel: String = "1",
    /**
     * 创建角色时间，为空时取当前时间（秒）
     */
    var roleCreateTime: String = "",
    /**
     * 充值档位
     */
    val payLevel: String = "1",
    /**
     * 自定义备用字段
     */
    val extension: String = "",
) {

    init {
        // A blank value, whether the default or only spaces, becomes the current epoch seconds, so
        // 1700000000123 ms gives "1700000000". The property is a var, which lets this reassignment
        // happen.
        if (roleCreateTime.isBlank()) {
            roleCreateTime = (System.currentTimeMillis() / 1000).toString()
        }
    }

}
