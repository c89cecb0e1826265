/*
 * Base for payment plugins. init stores a weak reference to the host activity and replaces the
 * supported channel list. isSupport checks an order's channel against that list, and the result
 * and destroy hooks do nothing unless overridden. init must run first: before it, activity throws
 * and isSupport returns false.
 */
package com.plugin.payment.base

import android.app.Activity
import android.content.Intent

import com.plugin.payment.interfaces.IPluginMethods
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.utils.Logger

import java.lang.ref.WeakReference

/**
 * 插件基类
 * 实现 IPluginMethods 接口
 */
abstract class BasePlugin : IPluginMethods {

    companion object {
        const val REQUEST_CODE_WECHAT = 0x301
        const val REQUEST_CODE_ALIPAY = 0x302
    }

    private var mActivityRef: WeakReference<Activity?> = WeakReference(null)

    /**
     * Throws rather than returning null, both before init and once the activity has been
     * garbage-collected.
     */
    val activity: Activity
        get() = mActivityRef.get() ?: throw IllegalStateException("Activity is null")

    private val supportChannels = mutableListOf<PayChannel>()

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        this.mActivityRef = WeakReference(activity)
        // Clearing first makes a repeated init replace the channel list rather than append to it.
        this.supportChannels.clear()
        for (channel in channelList) {
            this.supportChannels.add(channel)
        }
    }

    override fun isSupport(params: OrderParams): Boolean {
        Logger.debug("Support Channel List : $supportChannels")
        val contains = supportChannels.contains(params.channel)
        Logger.debug("Contains : $contains")
        return contains
    }

    override fun onActivityResult(params: OrderParams, requestCode: Int, resultCode: Int, data: Intent?) {
        return
    }

    override fun onDestroy() {
        // do nothing
    }
}
