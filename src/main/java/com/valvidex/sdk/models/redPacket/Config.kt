/*
 * Holds a configuration that Gson reads from JSON through @SerializedName keys, with two renames:
 * roleParticipateState becomes isRoleParticipate and activityServer becomes activeServers. Getters
 * expose the bind step, the official account, the participant role name and a boolean view of the
 * participation state. The status and activeServers fields have no getter and appear only in
 * equality, hashing and toString. Equality, hashing and toString are written by hand and cover all
 * six fields.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName

class Config(
    @SerializedName("status")
    private var status: Int = 0,
    @SerializedName("bindStep")
    private var bindStep: String = "",
    @SerializedName("officialAccount")
    private var officialAccount: String = "",
    @SerializedName("roleParticipateState")
    private var isRoleParticipate: Int = 0,
    @SerializedName("participateRoleName")
    private var participateRoleName: String = "",
    @SerializedName("activityServer")
    private var activeServers: String = ""
) {
    fun getBindStep(): String {
        return bindStep
    }

    fun getOfficialAccount(): String {
        return officialAccount
    }

    fun getParticipateRoleName(): String {
        return participateRoleName
    }

    /**
     * Only the exact value 1 counts as participating, so 0, 2 or any other integer gives false.
     */
    fun isRoleParticipate(): Boolean {
        return 1 == isRoleParticipate
    }

    /**
     * Compares fields in declaration order and returns at the first mismatch, so instances built
     * separately with identical fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is Config) {
            return false
        } else if (this.status != other.status) {
            return false
        } else if (this.bindStep != other.bindStep) {
            return false
        } else if (this.officialAccount != other.officialAccount) {
            return false
        } else if (this.isRoleParticipate != other.isRoleParticipate) {
            return false
        } else if (this.participateRoleName != other.participateRoleName) {
            return false
        } else
            return this.activeServers == other.activeServers
    }

    /**
     * Folds the same six fields that equals uses with multiplier 31, so equal configs hash alike.
     * Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = status
        result = 31 * result + bindStep.hashCode()
        result = 31 * result + officialAccount.hashCode()
        result = 31 * result + isRoleParticipate
        result = 31 * result + participateRoleName.hashCode()
        result = 31 * result + activeServers.hashCode()
        return result
    }

    override fun toString(): String {
        return "Config(status=$status, bindStep=$bindStep, officialAccount=$officialAccount, isRoleParticipate=$isRoleParticipate, participateRoleName=$participateRoleName, activeServers=$activeServers)"
    }


}
