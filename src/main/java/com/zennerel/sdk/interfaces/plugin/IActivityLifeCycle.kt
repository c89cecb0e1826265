/*
 * Lets a plugin follow the host activity. Each onProxy method matches an Activity callback and
 * gets the activity as its first parameter. The plugin wrappers cast the loaded plugin to this
 * interface and call it only when the cast succeeds, as PluginEmergency does for activity results.
 * Without that cast the activity result is silently dropped.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

/**
 * 插件接收的 Activity 生命周期
 */
interface IActivityLifeCycle {

    fun onProxyCreate(activity: Activity, savedInstanceState: Bundle?)

    fun onProxyStart(activity: Activity)

    fun onProxyRestart(activity: Activity)

    fun onProxyResume(activity: Activity)

    fun onProxyPause(activity: Activity)

    fun onProxyStop(activity: Activity)

    fun onProxyDestroy(activity: Activity)

    fun onProxyNewIntent(activity: Activity, intent: Intent?)

    fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?)

    /**
     * permissions is Array<out String> here, while IMergeFunction takes Array<String>.
     */
    fun onProxyRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    fun onProxyConfigurationChanged(activity: Activity, config: Configuration)

    fun onProxySaveInstanceState(activity: Activity, outState: Bundle)

    fun onProxyRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?)

    fun onProxyWindowFocusChanged(activity: Activity, hasFocus: Boolean)
}
