/*
 * Base class for an ad channel. init stores the activity and parameters and calls the subclass's
 * init hook; showAdvertise stores the listener and calls its show hook. The subclass then reports
 * outcomes through the onAdvertise* methods. Most of these go through notify, which uploads the
 * event and then posts the matching listener call to the UI thread. releaseAdvertise clears the
 * listener, after which only uploads and logs continue.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.sdk.controllers.ApiController
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseUploadEvent
import com.zennerel.sdk.utils.MergeLogger

/**
 * Ad plugin (type 3). Each ad event reaches the game's listener on the UI thread and is reported
 * to the merge server (usadup).
 */
abstract class ChannelProxyAdvertise {

    /**
     * Set by init and possibly replaced by showAdvertise; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mActivity: Activity

    /**
     * Only init sets this, so a show before init leaves it unset.
     */
    protected lateinit var mAdvertiseInitParams: AdvertiseInitParams

    /**
     * Volatile, so a listener set or cleared on one thread is seen by callbacks arriving on
     * another. One listener serves every request, and a new show replaces the old one.
     */
    @Volatile
    private var mListener: IMergeAdvertiseListener? = null

    fun init(activity: Activity, initParams: AdvertiseInitParams) {
        mActivity = activity
        mAdvertiseInitParams = initParams
        onChannelInitAdvertise()
    }

    fun showAdvertise(showParams: AdvertiseShowParams, listener: IMergeAdvertiseListener) {
        mListener = listener
        // Prefers SdkController's current activity; when that is null, the activity from init
        // stays.
        SdkController.getActivity()?.let { mActivity = it }
        onChannelShowAdvertise(showParams)
    }

    fun releaseAdvertise() {
        mListener = null
    }

    abstract fun onChannelInitAdvertise()

    abstract fun onChannelShowAdvertise(showParams: AdvertiseShowParams)

    /**
     * Init results are only logged; they reach neither the listener nor the server.
     */
    fun onAdvertiseInit() {
        MergeLogger.info("广告插件初始化成功")
    }

    fun onAdvertiseInitError(msg: String) {
        MergeLogger.error("广告插件初始化失败 , $msg")
    }

    fun onAdvertiseError(requestId: String, msg: String) {
        notify(requestId, msg, MergeAdvertiseUploadEvent.Error) { it.onError(404701, msg) }
    }

    /**
     * A load success is not uploaded, only passed to the listener.
     */
    fun onAdvertiseLoadSuccess(requestId: String, msg: String) {
        mListener?.let { listener -> ThreadCoroutineScopeUtils.runOnUIThread { listener.onLoad(msg) } }
    }

    fun onAdvertiseShowSuccess(requestId: String, msg: String) {
        notify(requestId, msg, MergeAdvertiseUploadEvent.Show) { it.onShow(msg) }
    }

    fun onAdvertiseClick(requestId: String, msg: String) {
        notify(requestId, msg, MergeAdvertiseUploadEvent.Click) { it.onClick(msg) }
    }

    fun onAdvertiseShowEnd(requestId: String, msg: String) {
        notify(requestId, msg, MergeAdvertiseUploadEvent.ShowEnd) { it.onShowEnd(msg) }
    }

    /**
     * Shares the Error upload event and the error code 404701 with onAdvertiseError.
     */
    fun onAdvertiseShowError(requestId: String, msg: String) {
        notify(requestId, msg, MergeAdvertiseUploadEvent.Error) { it.onError(404701, msg) }
    }

    fun onAdvertiseReward(requestId: String, msg: String) {
        notify(requestId, msg, MergeAdvertiseUploadEvent.Reward) { it.onReward(msg) }
    }

    fun onAdvertiseClose(requestId: String) {
        notify(requestId, "广告关闭", MergeAdvertiseUploadEvent.Close) { it.onClose() }
    }

    fun uploadAdvertiseEvent(requestId: String, msg: String, event: MergeAdvertiseUploadEvent) {
        // Without current user params the upload is dropped silently, while notify still calls the
        // listener.
        val userParams = SdkController.getCurrentUserParams() ?: return
        ApiController.uploadAdvertiseEvent(userParams, requestId, msg, event, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                MergeLogger.warn("广告事件上报失败 , ${event.name} , $msg")
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                MergeLogger.debug("广告事件上报成功 , ${event.name}")
            }
        })
    }

    private fun notify(
        requestId: String,
        msg: String,
        event: MergeAdvertiseUploadEvent,
        block: (IMergeAdvertiseListener) -> Unit
    ) {
        uploadAdvertiseEvent(requestId, msg, event)
        // The listener is captured at this point, so a release after this still lets this one call
        // through.
        mListener?.let { listener -> ThreadCoroutineScopeUtils.runOnUIThread { block(listener) } }
    }
}
