/*
 * Attaches a desc string to each floating-menu function; CustomerServer's holds a web address and
 * AccountCancellation's repeats its name.
 */
package com.valvidex.sdk.models.operation

enum class RedPacketFunctionType(val desc: String) {
    CustomerServer("https://m.game.example/kfzx.php?buoy=0"),
    UserTreaty(""),
    UserPrivacy(""),
    UserInfoManifest(""),
    DataSharing(""),
    AccountCancellation("AccountCancellation")
}
