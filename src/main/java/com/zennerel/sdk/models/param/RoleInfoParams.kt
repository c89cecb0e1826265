package com.zennerel.sdk.models.param

import com.zennerel.sdk.models.type.MergeExtraDataType

/**
 * 上报的角色信息及当前用户
 */
data class RoleInfoParams(
    val dataType: MergeExtraDataType,
    val userId: String,
    val userName: String,
    val token: String,
    val serverId: String,
    val serverName: String,
    val roleId: String,
    val roleName: String,
    val roleLevel: String,
    val roleCreateTime: String,
    val roleBatterPower: String,
    val roleVipLevel: String,
    val roleLegion: String,
    val extension: String
)
