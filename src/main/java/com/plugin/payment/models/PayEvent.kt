/*
 * Pairs a payment event kind with a message that defaults to empty.
 */
package com.plugin.payment.models

data class PayEvent(
    val code: PayEventCode,
    val message: String = "",
) {
    override fun toString(): String {
        return "PayEvent(code=$code, message='$message')"
    }
}
