/*
 * OkHttp interceptor that rebuilds every outgoing request before passing it down the chain. It
 * forces a network fetch, sets the fixed charset, language, version and user-agent headers, and
 * adds Accept-Encoding. Subclasses can override initRequestBuilder to change the base headers.
 */
package com.plugin.request.interceptors

import com.plugin.mobile.controllers.MobileController
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 请求控制
 */
open class HeaderInterceptor : Interceptor {
    /**
     * 开始初始化请求头和请求模式
     */
    open fun initRequestBuilder(request: Request): Request.Builder = request.newBuilder()
        .cacheControl(CacheControl.FORCE_NETWORK).header("Accept-Charset", "utf-8")
        .header("Accept-Language", "zh-CN").header("NetBuildVersion", "2.2.1").header(
            "user-agent", MobileController.loadDeviceUserAgent()
        )

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val builder = initRequestBuilder(original)

        // 如果headers中存在'Accept-Encoding', 这里可以不再添加; 如果需要定制请修改添加header键值即可
        builder.header("Accept-Encoding", "gzip, deflate")
        // header() replaces rather than appends, so any Accept-Encoding already on the original
        // request or set by initRequestBuilder is overwritten here.
        return chain.proceed(builder.build())
    }
}
