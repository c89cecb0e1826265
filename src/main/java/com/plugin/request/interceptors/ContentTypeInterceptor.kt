/*
 * Extends HeaderInterceptor's request builder; header() replaces any Content-Type that builder
 * already set.
 */
package com.plugin.request.interceptors

import okhttp3.Request

/**
 * 请求控制：默认请求头之外再指定Content-Type
 */
class ContentTypeInterceptor(private val contentType: String) : HeaderInterceptor() {

    override fun initRequestBuilder(request: Request): Request.Builder =
        super.initRequestBuilder(request).header("Content-Type", contentType)
}
