/*
 * Names the two kinds of web-based operation: password recovery and the red-packet float web view.
 */
package com.valvidex.sdk.models.operation

enum class WebOperationType {

    FindPassword,

    RedPacketFloatWeb
}
