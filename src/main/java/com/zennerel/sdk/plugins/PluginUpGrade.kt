package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.plugin.IActivityLifeCycle

/**
 * Upgrade plugin (type 4); no class in this build fills it, so there is never a newer version and
 * showing one answers that the plugin is not supported.
 */
object PluginUpGrade : PluginBase() {

    fun checkGameUpGrade(): Boolean = false

    fun showUpGrade() {
        SdkController.onCallback(404800, "不支持更新插件")
    }

    fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        (PluginFactory.getInstance().getPlugin(4) as? IActivityLifeCycle)
            ?.onProxyActivityResult(activity, requestCode, resultCode, intent)
    }
}
