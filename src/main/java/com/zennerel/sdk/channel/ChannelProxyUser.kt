/*
 * Base for a channel's account side. init stores the activity and calls initChannelSdk. The open
 * methods give defaults for login, logout, exit and role submission that a channel may override.
 * Channel results return through the onChannel* methods. onChannelLogin first sends the raw login
 * JSON to the merge server for verification, and only then calls SdkController.onLoginCallback
 * with the parsed user.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.controllers.ApiController
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONObject

/**
 * Channel user plugin (type 1). A channel SDK's results come back through the onChannel* hooks,
 * which hand them to SdkController; a channel login is first verified by the merge server.
 */
abstract class ChannelProxyUser {

    /**
     * Set by init; a subclass reading it earlier gets UninitializedPropertyAccessException.
     */
    protected lateinit var mActivity: Activity

    /**
     * The order that the pay plugin last handed to the channel.
     */
    protected val mPayOrderParams: PayOrderParams?
        get() = ChannelProxyPay.mLastPayOrderParams

    fun init(activity: Activity, initParamsJson: JSONObject) {
        // Assigned before initChannelSdk so the hook can already use mActivity.
        mActivity = activity
        initChannelSdk(initParamsJson)
    }

    abstract fun initChannelSdk(initParamsJson: JSONObject)

    /**
     * Reports not supported with 404103, the same code a failed or unparsable login verification
     * uses.
     */
    open fun login() {
        SdkController.onCallback(404103, "渠道不支持登录")
    }

    open fun logout() {
        SdkController.onCallback(404106, "渠道不支持登出")
    }

    /**
     * The default exit reports at once without asking the channel; the activity is not used.
     */
    open fun exitGame(activity: Activity) {
        onChannelExitGame()
    }

    open fun submitRoleInfo(roleInfoParams: RoleInfoParams) {
        // The default passes the params straight on, whereas onChannelSubmitRoleInfo passes null.
        SdkController.onSubmitRoleInfoCallback(roleInfoParams)
    }

    open fun supportExitGame(): Boolean = false

    open fun supportLogout(): Boolean = false

    open fun supportSubmitRoleInfo(): Boolean = false

    fun onChannelInit() {
        SdkController.onInitCallback()
    }

    fun onChannelLogin(loginJson: JSONObject) {
        // Serialised once: the same text goes to the server and, after verification, to
        // onLoginCallback.
        val loginResultData = loginJson.toString()
        ApiController.verifyLogin(loginResultData, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                SdkController.onCallback(404103, "登录验证失败 , $msg")
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                val userParams = try {
                    JSONObject(data).let {
                        // optString gives an empty string and optInt gives 0 for a missing key.
                        // Absent fields therefore stay empty, and flags are true only at 1.
                        UserParams(
                            userId = it.optString("userID"),
                            userName = it.optString("userName"),
                            token = it.optString("token"),
                            loginTime = it.optString("loginTime"),
                            registerTime = it.optString("registerTime"),
                            isRegister = it.optInt("isRegister") == 1,
                            isNextDayLogin = it.optInt("isNextDayLogin") == 1,
                            extension = it.optString("extension"),
                            sdkUserId = it.optString("sdkUserID"),
                            sdkUserName = it.optString("sdkUserName")
                        )
                    }
                } catch (e: Exception) {
                    MergeLogger.error("登录验证数据解析异常", e)
                    SdkController.onCallback(404103, "登录验证数据解析异常")
                    // Leaves onSuccess so onLoginCallback is never called with a half-built user.
                    // JSONObject throws when data is not a JSON object.
                    return
                }
                SdkController.onLoginCallback(userParams, loginResultData)
            }
        })
    }

    fun onChannelLogout() {
        SdkController.onLogoutCallback()
    }

    fun onChannelPay(orderId: String, payParams: PayOrderParams?) {
        MergeLogger.debug("onChannelPay , $orderId , $payParams")
        // payParams is only logged; SdkController receives just the order id.
        SdkController.onPayCallback(orderId)
    }

    fun onChannelSubmitRoleInfo() {
        SdkController.onSubmitRoleInfoCallback(null)
    }

    fun onChannelExitGame() {
        SdkController.onExitGameCallback()
    }

    fun onChannelError(code: Int, msg: String) {
        // Passes the channel's own code and message through unchanged.
        SdkController.onCallback(code, msg)
    }

    fun runOnMainThread(block: () -> Unit) {
        ThreadCoroutineScopeUtils.runOnUIThread(block)
    }
}
