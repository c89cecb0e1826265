/*
 * Gson model for a withdrawal setup that holds four red packet reward configs, read from the JSON
 * keys "level", "lt", "pay" and "login". Each Config carries a bonus string, a list of Quota
 * tiers, rule text and a status code exposed through isEnabled, and formatBonus turns the bonus
 * string into two-decimal text for display.
 */
package com.valvidex.sdk.models.redPacket

import com.google.gson.annotations.SerializedName

data class ExchangeWithdrawConfig(
    @SerializedName("level")
    val levelRedPacketConfig: Config,
    @SerializedName("lt")
    val lightingRedPacketConfig: Config,
    @SerializedName("pay")
    val rechargeRedPacketConfig: Config,
    @SerializedName("login")
    val loginRedPacketConfig: Config,
) {
    override fun toString(): String {
        return "ExchangeWithdrawConfig(levelRedPacketConfig=$levelRedPacketConfig, lightingRedPacketConfig=$lightingRedPacketConfig, rechargeRedPacketConfig=$rechargeRedPacketConfig)"
    }

    data class Config(
        @SerializedName("bonus")
        val bonus: String = "0",
        @SerializedName("quota")
        val quotaList: List<Quota> = ArrayList(),
        @SerializedName("rule")
        val rule: String,
        @SerializedName("status")
        private val status: Int = 0,
    ) {
        /**
         * Only a status of exactly 1 counts as enabled, so the default 0 and any other code read
         * as disabled.
         */
        val isEnabled: Boolean get() = status == 1

        fun formatBonus(): String {
            return try {
                // A bonus that is not a number, such as an empty string, falls back to 0.00, while
                // "3.456" gives "3.46"; the default locale picks the decimal separator.
                String.format("%.2f", bonus.toDoubleOrNull() ?: 0.00)
            }catch (e: Exception){
                "0.00"
            }
        }
    }

    data class Quota(
        @SerializedName("award")
        val award: String,
        @SerializedName("level")
        val level: Int = 0,
        @SerializedName("number")
        val number: Int = 0,
    )
}
