/*
 * Decodes gzip or deflate response bodies by wrapping the body's source in a decompressing stream
 * before handing the response on.
 */
package com.plugin.request.interceptors

import java.util.zip.Inflater
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.GzipSource
import okio.InflaterSource
import okio.buffer

/**
 * 返回数据解压：HeaderInterceptor自行声明了Accept-Encoding，OkHttp因此不再自动解压
 */
class JsonResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body ?: return response
        // Lowercasing lets "GZIP" match. A missing header or any other encoding returns the
        // response unchanged.
        val source = when (response.header("Content-Encoding")?.lowercase()) {
            "gzip" -> GzipSource(body.source())
            "deflate" -> InflaterSource(body.source(), Inflater())
            else -> return response
        }
        // Both headers describe the compressed bytes, so they are removed; -1 marks the decoded
        // length as unknown.
        return response.newBuilder().removeHeader("Content-Encoding").removeHeader("Content-Length")
            .body(source.buffer().asResponseBody(body.contentType(), -1)).build()
    }
}
