package com.zennerel.sdk.controllers

import android.app.Activity
import com.plugin.base.utils.ChannelIdUtils

/**
 * Channel ids in the request paths. The local ids come from the config and the package's
 * sub-channel; the sdk and alternate ids follow them, and the pay ids follow the server's answer to
 * the order check.
 */
object ChannelIdController {

    var localChannelId: Int = 0
        private set
    var localSubChannelId: String = ""
        private set
    var sdkChannelId: Int = 0
        private set
    var sdkSubChannelId: String = ""
        private set
    var payChannelId: Int = 0
        private set
    var paySubChannelId: String = ""
        private set
    var alternateChannelId: Int = 0
        private set
    var alternateSubChannelId: String = ""
        private set

    fun initChannelId(activity: Activity) {
        localChannelId = PropertiesController.getChannelId()
        localSubChannelId = ChannelIdUtils.readChannel(activity)
        sdkChannelId = localChannelId
        sdkSubChannelId = localSubChannelId
        payChannelId = localChannelId
        paySubChannelId = localSubChannelId
        alternateChannelId = localChannelId
        alternateSubChannelId = localSubChannelId
    }

    fun updatePayChannelId(id: Int) {
        payChannelId = id
    }

    fun updatePaySubChannelId(id: String) {
        paySubChannelId = id
    }
}
