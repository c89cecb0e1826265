/*
 * Pairs a ChannelEventCode with an optional message that defaults to an empty string.
 */
package com.valvidex.sdk.models.event

data class ChannelEvent(
    val code: ChannelEventCode,
    val message: String = ""
) {
    override fun toString(): String {
        return "ChannelEvent(code=$code, message='$message')"
    }
}
