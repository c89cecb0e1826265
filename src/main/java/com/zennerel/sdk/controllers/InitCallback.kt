/*
 * Drives init through two chained requests that use this one callback class, with isActivated
 * telling which answer is arriving. The first success starts the init request with a new,
 * activated callback. The second success parses the data and hands each plugin its part on the UI
 * thread. A failure at either stage reports 404101 through SdkController.onCallback.
 */
package com.zennerel.sdk.controllers

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.plugins.PluginAdvertise
import com.zennerel.sdk.plugins.PluginFactory
import com.zennerel.sdk.plugins.PluginUser
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONObject

/**
 * Init in two requests: the activation report, then the channel init (usinit), whose data holds
 * the channel SDK's init JSON ("channelInitParams") and the ad platforms' config
 * ("advertiseInitParams"). The channel's own init callback then reaches SdkController.onInitCallback.
 */
class InitCallback(private val isActivated: Boolean = false) : IRequestCallback {

    override fun onFailed(code: RequestCode, msg: String, data: String) {
        SdkController.onCallback(404101, "初始化失败 , $msg")
    }

    override fun onSuccess(code: RequestCode, msg: String, data: String) {
        // False for the activation report's answer, whose data is not read.
        if (!isActivated) {
            ApiController.requestInit(InitCallback(true))
            return
        }
        MergeLogger.debug("InitCallback , Data : $data")
        // Without an activity no plugin can be initialized, so init fails with 404101.
        val activity = SdkController.getActivity() ?: run {
            SdkController.onCallback(404101, "初始化失败 , Activity 不可用")
            return
        }
        // Data that is not a JSON object ends init with 404101.
        val dataJson = try {
            JSONObject(data)
        } catch (e: Exception) {
            SdkController.onCallback(404101, "初始化失败 , 渠道参数解析异常")
            return
        }
        // A missing or non-object key gives an empty JSONObject, so the plugins are still
        // initialized, only with no parameters.
        val channelJson = dataJson.optJSONObject("channelInitParams") ?: JSONObject()
        val advertiseJson = dataJson.optJSONObject("advertiseInitParams") ?: JSONObject()
        ThreadCoroutineScopeUtils.runOnUIThread {
            // The ad plugin is initialized only when one is loaded, and always before the user
            // plugin.
            if (PluginFactory.getInstance().isEnabled(3)) {
                PluginAdvertise.init(activity, AdvertiseInitParams(advertiseJson.toString()))
            }
            // This runs even with no user plugin, in which case PluginUser reports 404101 itself.
            PluginUser.init(activity, channelJson)
        }
    }
}
