/*
 * Bridges the channel SDK to the merge user layer in both directions. One listener turns SDK
 * callbacks into the base class's onChannel* handlers and translates error codes. Outgoing
 * requests turn merge parameters into SDK calls and models. initChannelSdk must run before the
 * others, because it installs the listener and hands mActivity to the SDK.
 */
package com.zennerel.channel.spk

import android.app.Activity
import android.text.TextUtils

import com.zennerel.sdk.channel.ChannelProxyUser
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.type.MergeExtraDataType
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.valvidex.sdk.SpkSdk
import com.valvidex.sdk.interfaces.IChannelListener
import com.valvidex.sdk.models.outsider.PlatformExtraDataType
import com.valvidex.sdk.models.outsider.PlatformResultAccount
import com.valvidex.sdk.models.outsider.PlatformUserExtraData

import org.json.JSONObject

class SpkUser : ChannelProxyUser() {

    /**
     * Kept in a field so that the instance registered with the SDK is always this one.
     */
    private val mSpkListener = object : IChannelListener {
        override fun onInit() {
            this@SpkUser.onChannelInit()
        }

        override fun onLoginResult(model: PlatformResultAccount) {
            // Parses the account's extension string as a JSON object; org.json throws
            // JSONException if the string isn't a valid object.
            this@SpkUser.onChannelLogin(JSONObject(model.extension))
        }

        override fun onLogout() {
            this@SpkUser.onChannelLogout()
        }

        override fun onPayResult(orderId: String) {
            // Pairs the SDK's order id with mPayOrderParams as that field stands when the callback
            // arrives.
            this@SpkUser.onChannelPay(orderId, mPayOrderParams)
        }

        override fun onEnterGameResult() {
            onChannelSubmitRoleInfo()
        }

        override fun onRealNameResult() {
            MergeLogger.info("70pk 实名成功")
        }

        override fun onExitResult() {
            onChannelExitGame()
        }

        // Maps the SDK's negative result codes to merge error codes; others pass through
        override fun onResult(code: Int, msg: String) {
            // For example, -4 becomes 4041041, while -7 has no entry and reaches onChannelError
            // unchanged as -7.
            when (code) {
                -1 -> this@SpkUser.onChannelError(404101, msg)
                -2 -> this@SpkUser.onChannelError(404103, msg)
                -3 -> this@SpkUser.onChannelError(404104, msg)
                -4 -> this@SpkUser.onChannelError(4041041, msg)
                -5 -> this@SpkUser.onChannelError(404106, msg)
                -6 -> this@SpkUser.onChannelError(405002, msg)
                -8 -> this@SpkUser.onChannelError(404107, msg)
                else -> this@SpkUser.onChannelError(code, msg)
            }
        }
    }

    //初始化渠道 SDK，当渠道 SDK 初始化回调后，需要以回调的形式告知上层
    override fun initChannelSdk(initParamsJson: JSONObject) {
        MergeLogger.debug("InitChannelSdk , $initParamsJson")
        // Registered before initSdk so that the onInit callback has a listener to reach.
        SpkSdk.setSdkListener(mSpkListener)
        var appId = initParamsJson.optString("appid")
        // optString returns an empty string for an absent key, so "APPID" is read only when
        // "appid" is missing or empty. The secret falls back the same way.
        if (TextUtils.isEmpty(appId)) appId = initParamsJson.optString("APPID")

        var appSecret = initParamsJson.optString("cpLoginKey")
        if (TextUtils.isEmpty(appSecret)) appSecret = initParamsJson.optString("APPSECRET")

        SpkSdk.initSdk(mActivity, appId, appSecret)
    }

    override fun login() {
        // The login UI opens on the UI thread 800 ms later, not at once.
        ThreadCoroutineScopeUtils.runOnUIThreadDelayed({
            SpkSdk.showLogin()
        }, 800L)
    }

    override fun submitRoleInfo(roleInfoParams: RoleInfoParams) {
        MergeLogger.debug("submitRoleInfo , $roleInfoParams")
        roleInfoParams.let {
            // Because this when is an expression, it must cover every MergeExtraDataType; each
            // value maps to the platform type of the same name.
            val extraDataType = when (it.dataType) {
                MergeExtraDataType.CreateRole -> {
                    PlatformExtraDataType.CreateRole
                }
                MergeExtraDataType.SelectServer -> {
                    PlatformExtraDataType.SelectServer
                }
                MergeExtraDataType.EnterGame -> {
                    PlatformExtraDataType.EnterGame
                }
                MergeExtraDataType.LevelUp -> {
                    PlatformExtraDataType.LevelUp
                }
                MergeExtraDataType.ExitGame -> {
                    PlatformExtraDataType.ExitGame
                }
            }

            // Only roleVipLevel is changed on the way (it is trimmed into payLevel); the other
            // fields pass through as they are.
            SpkSdk.submitExtraData(
                PlatformUserExtraData(
                    type = extraDataType,
                    serverId = it.serverId,
                    serverName = it.serverName,
                    roleId = it.roleId,
                    roleName = it.roleName,
                    roleLevel = it.roleLevel,
                    roleCreateTime = it.roleCreateTime,
                    payLevel = it.roleVipLevel.trim(),
                    extension = it.extension
                )
            )
        }
    }

    override fun logout() {
        // Logout is posted to the main thread, whereas exitGame calls the SDK directly on the
        // caller's thread.
        runOnMainThread {
            SpkSdk.showLogout()
        }
    }

    override fun exitGame(activity: Activity) {
        SpkSdk.showExitGame(activity)
    }

    /**
     * These flags tell the base class that exit, logout and role submission are handled here.
     */
    override fun supportExitGame(): Boolean = true

    override fun supportLogout(): Boolean = true

    override fun supportSubmitRoleInfo(): Boolean = true
}
