package com.zennerel.sdk.models.outside

import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType

/**
 * 游戏请求的广告位
 */
data class MergeAdvertise(
    val advertiseId: String,
    val advertiseType: MergeAdvertiseType = MergeAdvertiseType.RewardVideo,
    val extension: String? = null
)
