package com.valvidex.sdk

import com.valvidex.sdk.interfaces.IChannelListener
import com.valvidex.sdk.models.outsider.PlatformResultAccount

/**
 * The channel SDK keeps the first listener for the life of the process, so the tests share this
 * one: it is installed once and its events are cleared for each test.
 */
object ChannelListenerRecorder : IChannelListener {

    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    var account: PlatformResultAccount? = null

    private var installed = false

    fun install() {
        if (!installed) {
            SpkSdk.setSdkListener(this)
            installed = true
        }
        events.clear()
        account = null
    }

    override fun onInit() {
        events += "init"
    }

    override fun onLoginResult(model: PlatformResultAccount) {
        account = model
        events += "login"
    }

    override fun onLogout() {
        events += "logout"
    }

    override fun onPayResult(orderId: String) {
        events += "pay:$orderId"
    }

    override fun onEnterGameResult() {
        events += "enterGame"
    }

    override fun onRealNameResult() {
        events += "realName"
    }

    override fun onExitResult() {
        events += "exit"
    }

    override fun onResult(code: Int, msg: String) {
        events += "result:$code:$msg"
    }
}
