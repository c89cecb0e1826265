package com.plugin.request.interfaces

import com.plugin.request.models.RequestCode

/**
 * 请求回调入口（返回数据为字符串）
 */
interface IRequestCallback {

    /**
     * 请求成功
     */
    fun onSuccess(code: RequestCode, msg: String, data: String)

    /**
     * 请求失败
     */
    fun onFailed(code: RequestCode, msg: String, data: String = "")
}
