/*
 * Callbacks fired for init, login, logout, payment, game entry, real name, exit and a general
 * code-and-message result.
 */
package com.valvidex.sdk.interfaces

import com.valvidex.sdk.models.outsider.PlatformResultAccount

/**
 * 渠道回调监听
 */
interface IChannelListener {

    fun onInit()

    fun onLoginResult(model: PlatformResultAccount)

    fun onLogout()

    fun onPayResult(orderId: String)

    fun onEnterGameResult()

    fun onRealNameResult()

    fun onExitResult()

    fun onResult(code: Int, msg: String)
}
