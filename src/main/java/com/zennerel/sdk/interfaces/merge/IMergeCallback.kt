/*
 * Has one method per SDK result. A step that fails reports through onCallback as a code and
 * message, and the role passed to onSubmitRoleInfoCallback may be null.
 */
package com.zennerel.sdk.interfaces.merge

import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams

/**
 * 渠道插件与请求回调把结果交回 SdkController 的入口
 */
interface IMergeCallback {

    fun onInitCallback()

    fun onCallback(code: Int, message: String)

    fun onLoginCallback(params: UserParams, loginResultData: String)

    fun onLogoutCallback()

    fun onExitGameCallback()

    fun onPayCallback(orderId: String)

    fun onSubmitRoleInfoCallback(params: RoleInfoParams?)
}
