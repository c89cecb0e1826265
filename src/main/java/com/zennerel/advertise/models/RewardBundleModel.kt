/*
 * Holds the result of a reward callback. from() builds it by reading five fixed keys out of an
 * extras Bundle. A missing key is not an error: Bundle returns 0 for ints, 0f for floats and null
 * for strings.
 */
package com.zennerel.advertise.models

import android.os.Bundle

data class RewardBundleModel(
    val serverErrorCode: Int,
    val serverErrorMsg: String?,
    val rewardName: String?,
    val rewardAmount: Int,
    val rewardPropose: Float
) {
    companion object {
        @JvmStatic
        fun from(extraInfo: Bundle): RewardBundleModel {
            return RewardBundleModel(
                extraInfo.getInt("reward_extra_key_error_code"),
                extraInfo.getString("reward_extra_key_error_msg"),
                extraInfo.getString("reward_extra_key_reward_name"),
                extraInfo.getInt("reward_extra_key_reward_amount"),
                extraInfo.getFloat("reward_extra_key_reward_propose")
            )
        }
    }
}
