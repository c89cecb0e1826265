package com.plugin.request.interfaces

import com.plugin.request.models.RequestCode

/**
 * 请求自定义集成回调入口
 */
interface IRequestGetCallback<T> {

    /**
     * 请求有返回结果
     */
    fun onSuccess(code: RequestCode, msg: String?, data: T)

    /**
     * 请求失败
     */
    fun onFailed(code: RequestCode, msg: String?, data: String? = "")
}
