/*
 * Forwards user calls to the type 1 plugin, which is looked up on each access. Optional features
 * are checked through the plugin's support methods. An unsupported logout reports 404106, while
 * exit and role info fall back to SdkController so the game still gets its result.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import com.zennerel.sdk.channel.ChannelProxyUser
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.models.param.RoleInfoParams
import org.json.JSONObject

/**
 * Channel user plugin (type 1).
 */
object PluginUser : PluginBase() {

    private val mPlugin: ChannelProxyUser?
        get() = PluginFactory.getInstance().getPlugin(1) as? ChannelProxyUser

    fun init(activity: Activity, initParamsJson: JSONObject) {
        // With no plugin, init fails with 404101, the same code InitCallback uses.
        mPlugin?.init(activity, initParamsJson) ?: SdkController.onCallback(404101, "不支持用户插件")
    }

    fun login() {
        mPlugin?.login() ?: SdkController.onCallback(404103, "不支持用户插件")
    }

    fun logout() {
        mPlugin?.takeIf { it.supportLogout() }?.logout() ?: SdkController.onCallback(404106, "渠道不支持登出")
    }

    fun exitGame(activity: Activity) {
        mPlugin?.takeIf { it.supportExitGame() }?.exitGame(activity) ?: SdkController.onExitGameCallback()
    }

    fun submitRoleInfo(roleInfoParams: RoleInfoParams) {
        // Without support, the role is returned unchanged through onSubmitRoleInfoCallback, as if
        // the channel had accepted it.
        mPlugin?.takeIf { it.supportSubmitRoleInfo() }?.submitRoleInfo(roleInfoParams)
            ?: SdkController.onSubmitRoleInfoCallback(roleInfoParams)
    }
}
