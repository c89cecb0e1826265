/*
 * Maps each real-name verification context to a numeric code, with Nothing as 0.
 */
package com.valvidex.sdk.models.operation

enum class RealNameOperationType(val code: Int) {
    Nothing(0),
    Login(1),
    Pay(2),
    Exchange(3),
    Binding(4)
}
