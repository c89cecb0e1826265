/*
 * Passes proxied activity lifecycle callbacks on to the plugin registered under id 5. Each call is
 * forwarded only when that plugin is enabled and the activity's class name matches the SDK's
 * current activity. onProxyCreate also forwards for any activity that has a non-empty
 * GAME_ACTIVITY meta-data value. Create registers a MergeEvent subscriber and records the activity
 * to use for network-disconnect UI; pause clears that record and destroy unregisters the
 * subscriber. Destroying the matched activity also resets SDK state after the plugin's own
 * destroy.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.controllers.UIController
import com.zennerel.sdk.interfaces.plugin.IActivityLifeCycle
import com.zennerel.sdk.isPluginEnabled
import com.zennerel.sdk.models.event.MergeEvent
import com.zennerel.sdk.models.event.MergeEventCode
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.MetaDataUtils

object PluginActivityLifeCycle : PluginBase(), IActivityLifeCycle {

    /**
     * Resolved on first access and then cached. If plugin 5 is not an IActivityLifeCycle, the safe
     * cast yields null and every forward below does nothing.
     */
    private val mProxyPlugin: IActivityLifeCycle? by lazy {
        PluginFactory.getInstance().getPlugin(5) as? IActivityLifeCycle
    }
    /**
     * Set on every create and cleared only when that same instance pauses. Resume does not restore
     * it, so between a pause and the next create a disconnect event shows no UI.
     */
    private var mNetworkDisconnectActivity: Activity? = null

    override fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyActivityResult(
                activity,
                requestCode,
                resultCode,
                intent
            )
        }
    }

    override fun onProxyConfigurationChanged(activity: Activity, config: Configuration) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyConfigurationChanged(activity, config)
        }
    }

    override fun onProxyCreate(activity: Activity, savedInstanceState: Bundle?) {
        mNetworkDisconnectActivity = activity

        // This runs on every create, whether or not the activity matches, and its counterpart runs
        // on every destroy.
        EventFactory.register(MergeEvent::class.java, mSubscriber)

        // GAME_ACTIVITY is read from the activity's meta-data with an empty default. Any non-empty
        // value lets create forward even when the class name differs from the SDK's activity.
        if (PluginFactory.isPluginEnabled(5) && (isCurrentActivity(activity) ||
                    MetaDataUtils.loadMetaData(activity, key = "GAME_ACTIVITY", defaultValue = "").isNotEmpty())
        ) {
            mProxyPlugin?.onProxyCreate(activity, savedInstanceState)
        }
    }

    override fun onProxyDestroy(activity: Activity) {
        EventFactory.unRegister(MergeEvent::class.java, mSubscriber)

        // SDK state is reset only when both checks pass, and only after plugin 5 has handled its
        // own destroy.
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyDestroy(activity)

            MergeLogger.warn("执行Sdk内部逻辑，回收、释放资源")
            SdkController.resetState()
        }
    }

    override fun onProxyNewIntent(activity: Activity, intent: Intent?) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyNewIntent(activity, intent)
        }
    }

    override fun onProxyPause(activity: Activity) {
        // This is a reference comparison, so pausing a different activity leaves the recorded one
        // in place.
        if (mNetworkDisconnectActivity == activity) {
            mNetworkDisconnectActivity = null
        }

        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyPause(activity)
        }
    }

    override fun onProxyRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // This check sits before the plugin gate, so request code 30010 schedules init even when
        // plugin 5 is disabled or the activity does not match.
        if (requestCode == 30010) {
            MergeLogger.debug("权限请求回调")
            SdkController.scheduleInit()
        }
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyRequestPermissionsResult(
                activity,
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onProxyRestart(activity: Activity) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyRestart(activity)
        }
    }

    override fun onProxyRestoreInstanceState(
        activity: Activity,
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyRestoreInstanceState(
                activity,
                savedInstanceState,
                persistentState
            )
        }
    }

    override fun onProxyResume(activity: Activity) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyResume(activity)
        }
    }

    override fun onProxySaveInstanceState(activity: Activity, outState: Bundle) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxySaveInstanceState(activity, outState)
        }
    }

    override fun onProxyStart(activity: Activity) {
        // Unlike the other callbacks, start logs a warning when the plugin is enabled but the
        // activity does not match.
        if (PluginFactory.isPluginEnabled(5)) {
            if (isCurrentActivity(activity)) {
                mProxyPlugin?.onProxyStart(activity)
            } else {
                MergeLogger.warn("onProxyStart , [${activity.localClassName}] , 并非游戏 Activity，无需执行操作")
            }
        }
    }

    override fun onProxyStop(activity: Activity) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyStop(activity)
        }
    }

    override fun onProxyWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        if (PluginFactory.isPluginEnabled(5) && isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyWindowFocusChanged(activity, hasFocus)
        }
    }

    /**
     * Returns true only for the two network codes and false for every other MergeEvent code.
     */
    private val mSubscriber = object : ISubscriber<MergeEvent> {
        override fun onSubscriber(event: MergeEvent): Boolean {
            return when (event.code) {
                MergeEventCode.NetworkConnect -> {
                    UIController.onNetworkConnect()
                    true
                }

                MergeEventCode.NetworkDisconnect -> {
                    // With no recorded activity, for example after a pause, the disconnect still
                    // returns true but nothing is shown.
                    mNetworkDisconnectActivity?.let {
                        UIController.onNetworkDisconnect(it)
                    }
                    true
                }

                else -> false
            }
        }
    }
}
