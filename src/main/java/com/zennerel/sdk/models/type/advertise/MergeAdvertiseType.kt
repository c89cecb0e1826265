/*
 * Ad kinds with their numeric value. Reward video, value 1, is the only kind.
 */
package com.zennerel.sdk.models.type.advertise

enum class MergeAdvertiseType(val value: Int) {
    RewardVideo(1)
}
