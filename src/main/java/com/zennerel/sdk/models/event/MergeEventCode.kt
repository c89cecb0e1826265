/*
 * The two network state changes an event can report.
 */
package com.zennerel.sdk.models.event

enum class MergeEventCode {
    NetworkConnect,
    NetworkDisconnect
}
