/*
 * Lists what the game can call: setup, login and logout, pay, exit, role and custom event reports,
 * ads, extension info, and the forwarding of its activity callbacks. Most results reach the
 * listener given to setSdkListener. Ads, custom events and extension info instead answer through
 * the listener or callback passed with each call.
 */
package com.zennerel.sdk.interfaces.merge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData

/**
 * 游戏调用的聚合 SDK 接口；结果通过 IMergeListener 回调
 */
interface IMergeFunction {

    fun setSdkListener(listener: IMergeListener)

    fun initSdk(activity: Activity, appId: String, appKey: String)

    fun showLogin()

    /**
     * isUsePayExtraParams is handed on through PayCallback to SdkController.handlePayData, which
     * decides which pay fields are kept.
     */
    fun showPay(params: MergePayParams, isUsePayExtraParams: Boolean)

    fun showLogout()

    fun showExitGame(activity: Activity)

    /**
     * The dataType inside extraData tells which role stage is being reported.
     */
    fun submitExtraData(extraData: MergeUserExtraData)

    fun submitCustomEvent(data: MergeCustomData, listener: IMergeSubmitEventListener)

    /**
     * Every ad event, including errors, goes to this listener and not to IMergeListener.
     */
    fun showAdvertiseVideo(activity: Activity, model: MergeAdvertise, listener: IMergeAdvertiseListener)

    fun getInitExtensionInfo(activity: Activity, callback: IInitExtensionInfoCallback)

    fun getOaId(context: Context): String

    fun getGameUrl(): String

    /**
     * Each onMerge method below mirrors the Activity callback of the same name, with the activity
     * added as the first parameter.
     */
    fun onMergeActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?)

    fun onMergeConfigurationChanged(activity: Activity, newConfig: Configuration)

    fun onMergeRestart(activity: Activity)

    fun onMergeNewIntent(activity: Activity, intent: Intent?)

    fun onMergeRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    fun onMergeSaveInstanceState(activity: Activity, outState: Bundle)

    fun onMergeRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?)

    fun onMergeWindowFocusChanged(activity: Activity, hasFocus: Boolean)
}
