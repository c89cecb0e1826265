/*
 * Logs each request's method, URL and header names, then the response code and up to 64 KiB of its
 * body.
 */
package com.plugin.request.interceptors

import com.plugin.request.utils.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求日志：返回数据用peekBody读取，不消耗原数据
 */
class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.debug("--> ${request.method} ${request.url} , Headers : ${request.headers.names()}")
        val response = chain.proceed(request)
        val encoding = response.header("Content-Encoding")
        // Compressed bodies are not decoded here; only the encoding name is logged.
        val body = if (encoding == null) response.peekBody(MAX_LOG_BYTES).string() else "($encoding)"
        Logger.debug("<-- ${response.code} ${request.url} , Body : $body")
        return response
    }

    private companion object {
        /**
         * 64 * 1024 = 65536 bytes; longer bodies are cut at this size in the log.
         */
        const val MAX_LOG_BYTES = 64 * 1024L
    }
}
