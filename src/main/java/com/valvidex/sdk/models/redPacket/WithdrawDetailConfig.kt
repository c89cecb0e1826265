/*
 * Wraps the withdrawal records read from the "wdList" key, with equality, hash and text all taken
 * from that list alone.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName

/**
 * 提现红包配置文件
 * @property recordList 红包记录
 */
class WithdrawDetailConfig(
    @SerializedName("wdList") private val recordList: List<WithdrawRecord?> = mutableListOf()
) {
    override fun toString(): String {
        return "WithdrawDetailConfig(recordList=$recordList)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WithdrawDetailConfig) return false

        if (recordList != other.recordList) return false

        return true
    }

    /**
     * Equal lists in the same order give equal hashes; null entries, which the element type
     * allows, are handled by the list's own hashing.
     */
    override fun hashCode(): Int {
        return recordList.hashCode()
    }
}
