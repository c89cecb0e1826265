/*
 * Has one method per result for the game. onResult is the only method here that carries a numeric
 * code.
 */
package com.zennerel.sdk.interfaces.outside

import com.zennerel.sdk.models.outside.MergeUserResult

/**
 * 游戏设置的结果监听
 */
interface IMergeListener {

    fun onInit()

    fun onLoginResult(result: MergeUserResult)

    fun onLogout()

    fun onPayResult(orderId: String)

    fun onSubmitRoleInfoResult(message: String)

    fun onExitResult()

    fun onResult(code: Int, message: String)
}
