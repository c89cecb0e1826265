/*
 * Holds one withdrawal entry from the server: apply time and amount as nullable strings, a status
 * integer and a nullable message, all private, so other code sees them only through toString,
 * equals and hashCode.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName

/**
 * 提现记录
 * @property time 申请时间
 * @property amount 提现金额
 * @property status 提现状态
 * @property message 提现状态信息
 */
class WithdrawRecord(
    @SerializedName("applyTime") private val time: String? = null,
    @SerializedName("withdrawMoney") private val amount: String? = null,
    @SerializedName("isAllow") private val status: Int = 0,
    @SerializedName("msg") private val message: String? = null
) {
    override fun hashCode(): Int {
        // A null time, amount or message counts as 0; e.g. all-null text with status 1 gives 0,
        // then 0, then 31*0+1 = 1, then 31*1+0 = 31.
        var result = time?.hashCode() ?: 0
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WithdrawRecord(time=$time, amount=$amount, status=$status, message=$message)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WithdrawRecord) return false

        if (time != other.time) return false
        if (amount != other.amount) return false
        if (status != other.status) return false
        if (message != other.message) return false

        return true
    }
}
