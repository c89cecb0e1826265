/*
 * Connects the channel proxy lifecycle to the BDConvert SDK and forwards register and purchase
 * events to ConvertReportHelper. onApplicationCreate builds a config with automatic launch events
 * off and logging, session play and OAID on. It attaches a callback that only logs, then
 * initialises the SDK. init later reads the config back, installs OAID and Android ID providers
 * taken from the init parameters, stores the config again and sends the launch event itself.
 * reportEvent handles only Register and Pay and ignores every other type.
 */
package com.welmefen.byteDance.proxy

import android.app.Activity
import android.app.Application

import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback
import com.bytedance.ads.convert.config.BDConvertConfig
import com.bytedance.ads.convert.depend.CustomAndroidIDCallback
import com.bytedance.ads.convert.depend.CustomOaidCallback
import com.bytedance.ads.convert.event.ConvertReportHelper
import com.welmefen.sdk.channel.ChannelProxy
import com.welmefen.sdk.models.params.ImplInitParams
import com.welmefen.sdk.models.params.ImplReportParams
import com.welmefen.sdk.models.type.ImplReportType
import com.welmefen.tt.utils.Logger

class ByteDanceImpl : ChannelProxy() {

    /**
     * Stays "10000" until init copies the sub-channel id from the init parameters; Pay reports
     * append it to each purchase's sub-channel id.
     */
    private var channelId : String = "10000"
    override fun init(activity: Activity, initParams: ImplInitParams) {
        super.init(activity, initParams)
        Logger.debug("-> init , $initParams")
        channelId = initParams.subChannelId
        initParams.let {
            BDConvert.getConfig().apply {
                // The config gets custom OAID and Android ID providers here, so the identifiers
                // come from the values loaded through the init parameters.
                customOaidCallback = CustomOaidCallback {
                    it.loadOaId()
                }
                customAndroidIDCallback = CustomAndroidIDCallback {
                    it.loadAndroidId()
                }
            }.apply {
                // The edited config is set again before the launch event is sent, so that event
                // already carries the custom ID providers.
                BDConvert.setConfig(this)
                BDConvert.sendLaunchEvent(activity)
            }
        }
    }

    override fun onApplicationCreate(application: Application) {
        super.onApplicationCreate(application)
        Logger.debug("-> onApplicationCreate")
        BDConvertConfig().let {
            it.apply {
                // With this off, a launch event is sent only by the explicit sendLaunchEvent call
                // in init.
                autoSendLaunchEvent = false
                enableLog = true
                playSessionEnable = true
                enableOAID = true
                // Every callback only writes a debug log line and changes no state.
                lifecycleCallback = object : BDConvertLifecycleCallback {
                    override fun onEventSendFailure(eventName: String, reason: Int, requestId: String, throwable: Throwable?) {
                        Logger.debug("-> onEventSendFailure , EventName: $eventName Reason : $reason , RequestId : $requestId , Throwable : ${throwable?.message}")
                    }
                    override fun onEventSendSuccess(eventName: String, requestId: String) {
                        Logger.debug("-> onEventSendSuccess , EventName: $eventName ,RequestId : $requestId ")
                    }
                    override fun onInitFailure(reason: Int, throwable: Throwable?) {
                        Logger.debug("-> onInitFailure , Reason : $reason , Throwable : ${throwable?.message}")
                    }
                    override fun onInitSuccess() {
                        Logger.debug("-> onInitSuccess")
                    }
                    override fun onOtherError(message: Int, throwable: Throwable?) {
                        Logger.debug("-> onOtherError , Message : $message , Throwable : ${throwable?.message}")
                    }
                }
            }
        }.apply {
            // Here `this` is the configured object returned by let, so the SDK is initialised with
            // every setting above.
            BDConvert.init(application,this)
        }
    }

    override fun reportEvent(params: ImplReportParams) {
        super.reportEvent(params)
        Logger.debug("-> reportEvent , $params")
        when(params.type) {
            ImplReportType.Register -> {
                ConvertReportHelper.onEventRegister("register",true)
            }
            ImplReportType.Pay -> {
                // This joins strings and does no arithmetic: a params value of "a" with channelId
                // "10000" gives "a10000".
                val subChannelId = params.subChannelId + channelId
                // The price string is parsed and truncated toward zero: "9.99" gives 9, "0.5"
                // gives 0, and "abc" fails to parse and falls back to 0.
                val price = (params.price.toDoubleOrNull()?.toInt() ?: 0)
                // A purchase whose whole price is zero, negative or not a number is logged and never
                // reported.
                if (price<= 0) {
                    Logger.error("-> price lower than zero")
                    return
                }

                ConvertReportHelper.onEventPurchase(
                    params.productType,
                    params.productName,
                    params.productId,
                    params.number,
                    subChannelId,
                    params.currency,
                    true,
                    price
                )
            }
            else -> {}
        }
    }
}
