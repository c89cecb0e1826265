/*
 * Describes one red-packet floating menu entry: the RedPacketFunctionType it triggers, its display
 * name and a resource name.
 */
package com.valvidex.sdk.models.floating

import com.valvidex.sdk.models.operation.RedPacketFunctionType

data class RedPacketFloatingFunctionModel(
    val functionType: RedPacketFunctionType,
    val name: String,
    val resourceName: String
) {
    override fun toString(): String {
        return "RedPacketFloatingFunctionModel(functionType=$functionType, name='$name', resourceName='$resourceName')"
    }
}
