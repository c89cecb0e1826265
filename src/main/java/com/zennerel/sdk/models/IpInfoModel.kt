/*
 * Holds an IP info string and its sign, defaulting to "unKnown" and "{}".
 */
package com.zennerel.sdk.models

/**
 * Ip信息Model
 */
class IpInfoModel(
    var infoStr: String = "unKnown",
    var ipSign: String = "{}",
) {
    override fun toString(): String {
        return "IpInfoModel(infoStr=$infoStr, ipSign=$ipSign)"
    }
}
