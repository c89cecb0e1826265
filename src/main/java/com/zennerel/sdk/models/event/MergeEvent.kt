package com.zennerel.sdk.models.event

/**
 * message defaults to empty, so callers may send only a code.
 */
data class MergeEvent(
    val code: MergeEventCode,
    val message: String = ""
)
