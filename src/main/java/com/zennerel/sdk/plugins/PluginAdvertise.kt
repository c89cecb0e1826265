/*
 * Forwards ad calls to the plugin loaded as type 3. Without that plugin, init and release do
 * nothing, while showAdvertise reports 404701 to the listener.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import com.zennerel.sdk.channel.ChannelProxyAdvertise
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams

/**
 * Ad plugin (type 3).
 */
object PluginAdvertise : PluginBase() {

    /**
     * Looked up on each access, and null when nothing is loaded or the object is not a
     * ChannelProxyAdvertise.
     */
    private val mPlugin: ChannelProxyAdvertise?
        get() = PluginFactory.getInstance().getPlugin(3) as? ChannelProxyAdvertise

    fun init(activity: Activity, initParams: AdvertiseInitParams) {
        mPlugin?.init(activity, initParams)
    }

    fun showAdvertise(showParams: AdvertiseShowParams, listener: IMergeAdvertiseListener) {
        mPlugin?.showAdvertise(showParams, listener) ?: listener.onError(404701, "不支持广告插件")
    }

    fun releaseAdvertise() {
        mPlugin?.releaseAdvertise()
    }
}
