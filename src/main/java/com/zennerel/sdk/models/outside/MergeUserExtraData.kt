package com.zennerel.sdk.models.outside

import com.zennerel.sdk.models.type.MergeExtraDataType

/**
 * 游戏上报的角色信息
 */
data class MergeUserExtraData(
    val dataType: MergeExtraDataType,
    val serverId: String = "",
    val serverName: String = "",
    val roleId: String = "",
    val roleName: String = "",
    val roleLevel: String = "",
    val roleCreateTime: String = "",
    val roleBatterPower: String = "",
    val roleVipLevel: String = "",
    val roleLegion: String = "",
    val extension: String = ""
)
