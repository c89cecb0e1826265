/*
 * Bridges the channel advertising proxy to the ByteDance ad SDK for rewarded video. The init path
 * reads the GroMoreCSJ entry from the JSON init parameters, builds a TTAdConfig and starts
 * TTAdSdk, then reports the result through the inherited init callbacks. The show path loads a
 * rewarded video for the first show config's source id. Once the ad is cached, it attaches an
 * interaction listener that turns each SDK event into an inherited report keyed by that config's
 * requestId, and then shows the ad. Both paths use the inherited mActivity.
 */
package com.zennerel.advertise

import android.annotation.SuppressLint
import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.zennerel.advertise.models.RewardBundleModel
import com.zennerel.advertise.utils.Logger
import com.zennerel.sdk.channel.ChannelProxyAdvertise
import com.zennerel.sdk.controllers.MetaDataController
import com.zennerel.sdk.models.param.advertise.AdvertisePlatformId
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseUploadEvent
import com.plugin.base.utils.ScreenUtils
import com.plugin.mobile.controllers.MobileController
import org.json.JSONObject

/**
 * mActivity, mAdvertiseInitParams and the onAdvertise* and uploadAdvertiseEvent methods are not
 * declared here, so they are inherited from ChannelProxyAdvertise.
 */
class CsjAdvertise : ChannelProxyAdvertise() {
    override fun onChannelInitAdvertise() {
        Logger.debug("Csj --> Advertise init , $mAdvertiseInitParams")
        // org.json throws JSONException when initParams is not valid JSON, and this method does
        // not catch it, so the exception leaves the method before any init callback is reported.
        val jsonObject = JSONObject(mAdvertiseInitParams.initParams)
        Logger.debug("Csj --> Init Params Json : $jsonObject")
        // The values start empty, so if no GroMoreCSJ entry is found the emptiness check below
        // rejects init.
        var mediaAppId = ""
        var mediaAppKey = ""
        var mediaAppName = ""
        // JSON object keys are unique, so at most one key can match and at most one assignment of
        // the three values happens.
        for (key in jsonObject.keys()) {
            // Entries for other platform ids are ignored.
            if (AdvertisePlatformId.GroMoreCSJ.id == key) {
                //平台配置的键为 21
                val channelJson = jsonObject.optJSONObject(key)
                Logger.debug("Csj --> Platform Json : $channelJson")
                // optJSONObject gives null when the value is missing or is not a JSON object, and
                // such an entry is skipped.
                if (channelJson == null) {
                    continue
                }
                // The media parameters are stored as JSON text inside a string field, so they are
                // parsed a second time. Text that is not empty and not valid JSON throws
                // JSONException at this point.
                val mediaParameterList = channelJson.optString("mediaParameterList")
                val mediaJson = JSONObject(mediaParameterList.ifEmpty { "{}" })
                Logger.debug("Csj --> Media Parameter List Json : $mediaJson")
                // A missing or empty parameter object leaves all three values empty, so init stops
                // at the check below.
                if (mediaJson.length() == 0) {
                    continue
                }
                // optString returns an empty string for a missing key, so an absent id or name
                // still reaches the check below instead of throwing.
                mediaAppId = mediaJson.optString("mediaAppID")
                mediaAppKey = mediaJson.optString("mediaAppKey")
                mediaAppName = mediaJson.optString("mediaAppName")
            }
        }
        // Only the app id and name are checked. Returning here skips TTAdSdk.init and reports
        // onAdvertiseInitError.
        if (mediaAppId.isEmpty() || mediaAppName.isEmpty()) {
            Logger.error("Csj --> 初始化失败 , 媒体参数配置为空")
            onAdvertiseInitError("媒体参数配置为空")
            return
        }
        val builder = TTAdConfig.Builder()
        builder.appId(mediaAppId)
        builder.appName(mediaAppName)
        builder.useMediation(true)
        builder.themeStatus(0)
        // SDK debug output follows the app's test-mode flag.
        builder.debug(MetaDataController.isRunningTestMode())
        builder.titleBarTheme(1)
        builder.allowShowNotify(true)
        builder.directDownloadNetworkType(4, 3)
        builder.supportMultiProcess(true)
        // Device identifiers come from MobileController through these getters. Every isCanUse*
        // override returns false, so the SDK is told not to read location, phone state, external
        // storage, Android ID or Wi-Fi state itself.
        builder.customController(object : TTCustomController() {
            override fun getDevImei(): String {
                return MobileController.loadImei()
            }

            override fun getDevOaid(): String {
                return MobileController.loadOaId()
            }

            override fun getAndroidId(): String {
                return MobileController.loadAndroidId()
            }

            // With this privacy config, personalised ads are not limited and programmatic
            // recommendation is on.
            override fun getMediationPrivacyConfig(): IMediationPrivacyConfig {
                return object : MediationPrivacyConfig() {
                    override fun isLimitPersonalAds(): Boolean {
                        return false
                    }

                    override fun isProgrammaticRecommend(): Boolean {
                        return true
                    }
                }
            }

            override fun isCanUseLocation(): Boolean {
                return false
            }

            override fun isCanUsePhoneState(): Boolean {
                return false
            }

            override fun isCanUseWriteExternal(): Boolean {
                return false
            }

            override fun isCanUseAndroidId(): Boolean {
                return false
            }

            override fun isCanUseWifiState(): Boolean {
                return false
            }
        })
        // init is called before start, and start's result arrives only through the callback.
        // Success maps to onAdvertiseInit, and failure passes the SDK message to
        // onAdvertiseInitError.
        TTAdSdk.init(mActivity, builder.build())
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                Logger.debug("Csj --> 启动成功")
                onAdvertiseInit()
            }

            override fun fail(code: Int, msg: String) {
                Logger.error("Csj --> 启动失败 , Code : $code , Message : $msg")
                onAdvertiseInitError(msg)
            }
        })
    }

    override fun onChannelShowAdvertise(showParams: AdvertiseShowParams) {
        Logger.debug("Csj --> Advertise onChannelRewardVideoShow , $showParams")
        // Only the first config is used. An empty configList throws here.
        val configParams = showParams.configList[0]
        // A new TTAdNative bound to mActivity is created on each show call.
        val adNative = TTAdSdk.getAdManager().createAdNative(mActivity)
        // Orientation is taken from the screen state at request time, so a portrait screen sends
        // 1.
        val isPortrait: Boolean = ScreenUtils.isScreenPortrait(mActivity)
        // 1 为竖屏, 2 为横屏
        val orientation = if (isPortrait) {
            1
        } else {
            2
        }
        // The config's sourceId is used as the SDK code id, and the mediation slot requests sound
        // on.
        val adSlot = AdSlot.Builder()
            .setCodeId(configParams.sourceId)
            .setOrientation(orientation)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .build()
            )
            .build()
        // Load errors go to onAdvertiseError. A successful load is only reported, and the ad is
        // shown only from the cached callback that receives the ad object.
        adNative.loadRewardVideoAd(
            adSlot,
            object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, msg: String?) {
                    Logger.debug("Csj --> Advertise onError , code : $code , Message : $msg")
                    onAdvertiseError(
                        configParams.requestId,
                        "广告失败 , Code : $code , Message :  $msg"
                    )
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    Logger.debug("Csj --> Advertise 广告加载成功")
                    onAdvertiseLoadSuccess(
                        configParams.requestId, "广告加载成功"
                    )
                }

                // The no-argument cached overload does nothing, so all display work happens in the
                // overload below.
                override fun onRewardVideoCached() {}
                override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
                    Logger.debug("Csj --> Advertise 广告缓存成功 , $ttRewardVideoAd")
                    // A Load event is uploaded when caching succeeds, which is separate from the
                    // load-success report above.
                    uploadAdvertiseEvent(
                        configParams.requestId, "广告缓存成功",
                        MergeAdvertiseUploadEvent.Load
                    )
                    // The listener is attached before showRewardVideoAd so that show, click, close
                    // and reward events from this ad reach the handlers.
                    ttRewardVideoAd.setRewardAdInteractionListener(
                        object : TTRewardVideoAd.RewardAdInteractionListener {
                            override fun onAdShow() {
                                Logger.debug("Csj --> Advertise onAdShow")
                                onAdvertiseShowSuccess(configParams.requestId, "广告展示")
                            }

                            override fun onAdVideoBarClick() {
                                Logger.debug("Csj --> Advertise onAdVideoBarClick")
                                onAdvertiseClick(configParams.requestId, "广告点击")
                            }

                            override fun onAdClose() {
                                Logger.debug("Csj --> Advertise onAdClose")
                                onAdvertiseClose(configParams.requestId)
                            }

                            // Video completion is reported as a show end, which is separate from
                            // the close event.
                            override fun onVideoComplete() {
                                Logger.debug("Csj --> Advertise onVideoComplete")
                                onAdvertiseShowEnd(configParams.requestId, "广告展示-完成")
                            }

                            // A skip is reported through onAdvertiseClick and is told apart only
                            // by its message text.
                            override fun onSkippedVideo() {
                                Logger.debug("Csj --> Advertise onSkippedVideo")
                                onAdvertiseClick(configParams.requestId, "广告点击跳过")
                            }

                            // Playback failure goes to onAdvertiseShowError, which is separate
                            // from the load-time onAdvertiseError.
                            override fun onVideoError() {
                                Logger.debug("Csj --> Advertise onVideoError")
                                onAdvertiseShowError(
                                    configParams.requestId,
                                    "广告展示时异常"
                                )
                            }

                            /**
                             * 激励视频广告校验结果
                             */
                            override fun onRewardVerify(
                                isRewardValid: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?
                            ) {
                                // This handler only logs. Reward or failure is decided in
                                // onRewardArrived.
                                Logger.debug(
                                    "Csj --> isRewardValid : $isRewardValid , " +
                                            "rewardAmount : $rewardAmount , " +
                                            "rewardName : $rewardName , " +
                                            "errorCode : $errorCode , " +
                                            "errorMsg : $errorMsg"
                                )

                            }

                            /**
                             * 激励视频奖励返回
                             */
                            @SuppressLint("WrongConstant")
                            override fun onRewardArrived(
                                isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle
                            ) {
                                Logger.debug(
                                    "Csj --> isRewardValid : $isRewardValid , " +
                                            "rewardType : $rewardType , " +
                                            "extraInfo : $extraInfo"
                                )
                                // The reward name, amount, suggested percentage and server error
                                // fields used below are read from the model built from extraInfo.
                                val rewardBundle = RewardBundleModel.from(extraInfo)
                                // trimIndent removes the shared indentation of the raw string. For
                                // example, rewardType 3 produces the line "奖励类型：3" starting at
                                // column zero.
                                if (isRewardValid) {
                                    onAdvertiseReward(
                                        configParams.requestId, """
                                    奖励是否有效：true
                                    奖励类型：${rewardType}
                                    奖励名称：${rewardBundle.rewardName}
                                    奖励数量：${rewardBundle.rewardAmount}
                                    建议奖励百分比：${rewardBundle.rewardPropose}
                                    """.trimIndent()
                                    )
                                } else {
                                    // An invalid reward is reported through the same
                                    // onAdvertiseError callback as load errors, with the server
                                    // code and message in the text.
                                    onAdvertiseError(
                                        configParams.requestId, "发送奖励失败 , " +
                                                "Code ${rewardBundle.serverErrorCode}  , " +
                                                "Message : ${rewardBundle.serverErrorMsg}"
                                    )
                                }
                            }
                        })
                    //播放激励视频
                    ttRewardVideoAd.showRewardVideoAd(mActivity)
                }
            })
    }
}
