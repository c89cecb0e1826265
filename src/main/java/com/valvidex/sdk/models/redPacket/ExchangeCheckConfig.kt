/*
 * Internal snapshot of the checks behind an exchange. It keeps WeChat binding, real-name
 * authentication and role participation as booleans, plus the bind step and official account
 * strings. Each field is set only through the constructor and read through its getter, and no
 * method here reassigns the private vars. Equality, hashing and toString all cover the five
 * fields.
 */
package com.valvidex.sdk.models.redPacket

internal class ExchangeCheckConfig(
    private var isBindingWechat: Boolean,
    private var bindStep: String,
    private var officialAccount: String,
    private var isRealNameAuth: Boolean,
    private var isRoleParticipate: Boolean
) {
    fun getBindStep(): String {
        return bindStep
    }

    fun getOfficialAccount(): String {
        return officialAccount
    }

    fun isBindingWechat(): Boolean {
        return isBindingWechat
    }

    fun isRealNameAuth(): Boolean {
        return isRealNameAuth
    }

    fun isRoleParticipate(): Boolean {
        return isRoleParticipate
    }

    override fun toString(): String {
        return "ExchangeCheckConfig(isBindingWechat=$isBindingWechat, bindStep='$bindStep', officialAccount='$officialAccount', isRealNameAuth=$isRealNameAuth, isRoleParticipate=$isRoleParticipate)"
    }

    /**
     * Booleans are compared directly, and strings by content, because Kotlin's != calls equals.
     * The first differing field ends the check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is ExchangeCheckConfig) {
            return false
        } else if (this.isBindingWechat != other.isBindingWechat) {
            return false
        } else if (this.bindStep != other.bindStep) {
            return false
        } else if (this.officialAccount != other.officialAccount) {
            return false
        } else if (this.isRealNameAuth != other.isRealNameAuth) {
            return false
        } else
            return this.isRoleParticipate == other.isRoleParticipate
    }

    /**
     * Combines the five field hashes with multiplier 31 in the same order as equals.
     * Boolean.hashCode gives 1231 for true and 1237 for false.
     */
    override fun hashCode(): Int {
        var result = isBindingWechat.hashCode()
        result = 31 * result + bindStep.hashCode()
        result = 31 * result + officialAccount.hashCode()
        result = 31 * result + isRealNameAuth.hashCode()
        result = 31 * result + isRoleParticipate.hashCode()
        return result
    }
}
