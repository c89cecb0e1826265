/*
 * Runs the merge SDK's startup inside the Application lifecycle. attachBaseContext sets up logging
 * and the plugin factory, then lets plugin 7 attach. onCreate loads the config, starts forwarding
 * activity callbacks, and passes the manifest meta-data to plugin 7.
 */
package com.zennerel.sdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.multidex.MultiDexApplication
import com.plugin.logger.controllers.LoggerController
import com.zennerel.sdk.channel.ChannelProxyApplication
import com.zennerel.sdk.controllers.PropertiesController
import com.zennerel.sdk.plugins.PluginActivityLifeCycle
import com.zennerel.sdk.plugins.PluginFactory

/**
 * The merge SDK's Application: loads the plugins and the game config, hands attach, create and
 * terminate to the channel-application plugin (type 7) and forwards the activity lifecycle to
 * PluginActivityLifeCycle.
 */
class MergeApplication : MultiDexApplication() {

    /**
     * Looked up again on every read. It is null when plugin 7 is absent or is not a
     * ChannelProxyApplication, and each ?. call is then skipped.
     */
    private val mChannelApplication: ChannelProxyApplication?
        get() = PluginFactory.getInstance().getPlugin(7) as? ChannelProxyApplication

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        LoggerController.init(this)
        // With a null base, neither the plugin factory nor plugin 7 is set up. The factory is
        // initialised before plugin 7 is read through mChannelApplication.
        base?.also {
            PluginFactory.getInstance().init(it)
            mChannelApplication?.onProxyAttachBaseContext(this, it)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Config is loaded before any activity callback is registered and before plugin 7's
        // onProxyCreate runs.
        PropertiesController.loadConfig(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                PluginActivityLifeCycle.onProxyCreate(activity, savedInstanceState)
            }

            override fun onActivityStarted(activity: Activity) {
                PluginActivityLifeCycle.onProxyStart(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                PluginActivityLifeCycle.onProxyResume(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                PluginActivityLifeCycle.onProxyPause(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                PluginActivityLifeCycle.onProxyStop(activity)
            }

            // Saving instance state is not forwarded to the plugins.
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                PluginActivityLifeCycle.onProxyDestroy(activity)
            }
        })
        // metaData is null when the manifest declares no application meta-data, and plugin 7
        // receives it as is.
        val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        mChannelApplication?.onProxyCreate(this, this, metaData)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated processes, so this forward does not run on
        // real devices.
        mChannelApplication?.onProxyTerminate(this)
    }
}
