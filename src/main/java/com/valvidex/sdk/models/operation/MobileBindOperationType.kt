/*
 * Ties each phone-binding context to an integer code, from 0 for Nothing upward.
 */
package com.valvidex.sdk.models.operation

enum class MobileBindOperationType(val code: Int) {
    Nothing(0),
    Login(1),
    RedPacketMine(2)
}
