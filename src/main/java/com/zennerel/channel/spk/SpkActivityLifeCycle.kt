/*
 * Implements IActivityLifeCycle so plugin dispatch can pass activity events to this channel. Only
 * the two result hooks do work, each a single call into SpkSdk.
 */
package com.zennerel.channel.spk

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

import com.zennerel.sdk.interfaces.plugin.IActivityLifeCycle
import com.valvidex.sdk.SpkSdk

/**
 * The SPK channel's activity-lifecycle plugin (type 5): activity and permission results go to the
 * SPK SDK. Its own application already follows create, resume, pause and destroy, so the other
 * hooks have nothing to do.
 */
class SpkActivityLifeCycle : IActivityLifeCycle {

    /**
     * The activity argument is dropped; SpkSdk receives only the two codes and the intent, which
     * may be null.
     */
    override fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        SpkSdk.onChannelActivityResult(requestCode, resultCode, intent)
    }

    override fun onProxyRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Unlike the activity result, this passes the activity along with the permission arrays
        // unchanged.
        SpkSdk.onChannelRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    /**
     * Every hook from here on is empty; no other hook in this class reaches SpkSdk, so new work
     * goes into the matching method.
     */
    override fun onProxyCreate(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onProxyStart(activity: Activity) {}

    override fun onProxyRestart(activity: Activity) {}

    override fun onProxyResume(activity: Activity) {}

    override fun onProxyPause(activity: Activity) {}

    override fun onProxyStop(activity: Activity) {}

    override fun onProxyDestroy(activity: Activity) {}

    override fun onProxyNewIntent(activity: Activity, intent: Intent?) {}

    override fun onProxyConfigurationChanged(activity: Activity, config: Configuration) {}

    override fun onProxySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onProxyRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {}

    override fun onProxyWindowFocusChanged(activity: Activity, hasFocus: Boolean) {}
}
