/*
 * Wraps one MergeEventCode as an event value.
 */
package com.zennerel.sdk.models.event

data class MergeEvent(
    val code: MergeEventCode
)
