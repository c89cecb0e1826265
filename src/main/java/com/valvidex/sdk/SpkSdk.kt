/*
 * Gives the host game one static entry point for the SDK: set-up, login, logout, payment, in-game
 * data, exit dialog, listener, and forwarded activity and permission results. Most entry points
 * log the call, move onto the UI thread and pass straight to SdkController, so the thread hop is
 * the only thing added here. setSdkListener and the two result forwarders run on the caller's
 * thread, and results go to UIController or ImplSdk rather than SdkController.
 */
package com.valvidex.sdk

import android.app.Activity
import android.content.Intent
import com.welmefen.sdk.ImplSdk
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.interfaces.IChannelListener
import com.valvidex.sdk.models.outsider.PlatformPayModel
import com.valvidex.sdk.models.outsider.PlatformUserExtraData
import com.valvidex.sdk.utils.Logger
import kotlin.jvm.JvmStatic

/**
 * sdk 初始化 , 登录 , 支付
 */
object SpkSdk {

    /**
     * 初始化 Sdk
     */
    @JvmStatic
    fun initSdk(activity: Activity, appId: String, appKey: String) {
        // The app key is masked in the log; only the AppId is written out.
        Logger.info("${javaClass.simpleName}  调用 initSdk , AppId : $appId , AppKey : ***")
        // initSdk and showExitGame use the Activity's own runOnUiThread, which runs the block at
        // once when already on the UI thread and otherwise posts it.
        activity.runOnUiThread { initSdkInternal(activity, appId, appKey) }
    }

    /**
     * 初始化
     */
    private fun initSdkInternal(activity: Activity, appId: String, appKey: String) {
        SdkController.initSdk(activity, appId, appKey)
    }


    /**
     * 外部调用登录
     */
    @JvmStatic
    fun showLogin() {
        Logger.info("${javaClass.simpleName} 调用 showLogin")
        // The call returns without waiting for the login, and nothing is handed back to the
        // caller.
        ThreadCoroutineScopeUtils.runOnUIThread { performLogin() }
    }

    /**
     * 登录
     */
    private fun performLogin() {
        SdkController.login()
    }

    /**
     * 外部调用登出
     */
    @JvmStatic
    fun showLogout() {
        Logger.info("${javaClass.simpleName} 调用 showLogout")
        ThreadCoroutineScopeUtils.runOnUIThread { performLogout() }
    }

    /**
     * 登出
     */
    private fun performLogout() {
        SdkController.logout()
    }

    /**
     * 显示支付页面
     */
    @JvmStatic
    fun showPay(model: PlatformPayModel) {
        // The whole pay model is written to the log in its string form.
        Logger.info("${javaClass.simpleName} 调用 showPay , $model")
        ThreadCoroutineScopeUtils.runOnUIThread { showPayInternal(model) }
    }

    /**
     * 调用支付页面
     */
    private fun showPayInternal(model: PlatformPayModel) {
        SdkController.pay(model)
    }

    /**
     * 登录 / 游戏内数据
     */
    @JvmStatic
    fun submitExtraData(extraData: PlatformUserExtraData) {

        Logger.info("${javaClass.simpleName} 调用 submitExtraData , $extraData")

        ThreadCoroutineScopeUtils.runOnUIThread { submitExtraDataInternal(extraData) }
    }


    private fun submitExtraDataInternal(extraData: PlatformUserExtraData) {
        SdkController.submitExtraData(extraData)
    }

    /**
     * 退出游戏页面
     */
    @JvmStatic
    fun showExitGame(activity: Activity) {
        // Unlike the other entry points, showExitGame writes no log line.
        activity.runOnUiThread { showExitGameInternal(activity) }
    }

    /**
     * 退出游戏调用
     */
    private fun showExitGameInternal(activity: Activity) {
        SdkController.showExit(activity)
    }

    /**
     * 设置监听
     */
    @JvmStatic
    fun setSdkListener(listener: IChannelListener) {
        Logger.info("${javaClass.simpleName} 调用 setSdkListener")
        // There is no thread hop here: the listener goes to SdkController on whatever thread the
        // caller uses.
        SdkController.setSdkListener(listener)
    }

    /**
     * ActivityResult
     */
    @JvmStatic
    fun onChannelActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.info("${javaClass.simpleName} -> onChannelActivityResult()")
        // The host Activity's onActivityResult arguments go unchanged to UIController, on the
        // caller's thread.
        UIController.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * PermissionResult
     */
    @JvmStatic
    fun onChannelRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger.info("${javaClass.simpleName} -> onChannelRequestPermissionsResult()")
        // Permission results skip SdkController and UIController and go to ImplSdk together with
        // the Activity.
        ImplSdk.onRequestPermissionResult(activity, requestCode, permissions, grantResults)
    }
}
