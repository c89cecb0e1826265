/*
 * Sends JSON POSTs to paths relative to the base URL given to init. init builds one OkHttpClient
 * and then one Retrofit on top of it. post wraps params in a body with CONTENT_TYPE, subscribes on
 * io and delivers on computation. It maps code 1 to Success and other codes to Failed, and errors
 * reach the callback via onErrorComplete.
 */
package com.plugin.request.request.json

import android.content.Context
import com.plugin.request.interceptors.ContentTypeInterceptor
import com.plugin.request.interceptors.JsonResponseInterceptor
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.service.IApiService
import com.plugin.request.models.RequestCode
import com.plugin.request.request.base.BaseRequest
import com.plugin.request.utils.Logger
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 以basePath + 路径发送Json请求
 */
object JsonPathRequest : BaseRequest() {

    private const val CONTENT_TYPE = "application/json;charset=utf-8"

    private var mClient: OkHttpClient? = null
    private var mRetrofit: Retrofit? = null

    fun post(path: String, params: String, header: Map<String, String>, callback: IRequestCallback) {
        Logger.debug("Json Path POST Request ==> path : $path , Params : $params , Header : $header")
        try {
            val requestBody = initRequestJsonBody(CONTENT_TYPE, params)
            // If init has not run, mRetrofit is null and the chain is skipped with no callback.
            mRetrofit?.create(IApiService::class.java)?.requestJsonPath(path, requestBody, header)
                ?.subscribeOn(Schedulers.io())?.observeOn(Schedulers.computation())?.doOnNext { response ->
                    Logger.debug("Json Path POST 响应数据：$response")
                    when (response.code == 1) {
                        true -> callback(callback, RequestCode.Success, response)
                        false -> callback(callback, RequestCode.Failed, response)
                    }
                }?.onErrorComplete { throwable ->
                    Logger.error("Json Path POST onErrorComplete")
                    callback(callback, throwable)
                    // Returning true ends the stream normally after the error is reported.
                    true
                }?.subscribe()
        } catch (ex: Exception) {
            callback(callback, ex)
        }
    }

    override fun init(context: Context, baseUrl: String) {
        // Runs on every call, even when the client and Retrofit already exist.
        super.init(context, baseUrl)
        if (mClient == null) {
            synchronized(JsonPathRequest::class.java) {
                if (mClient == null) {
                    mClient = initOkhttpClient()
                }
            }
        }
        // Built once from the first baseUrl; later init calls with another baseUrl do not change
        // where requests go.
        if (mRetrofit == null) {
            synchronized(JsonPathRequest::class.java) {
                if (mRetrofit == null) {
                    // Depends on mClient from the block above, so the client must be built first.
                    mRetrofit = mClient?.let { client -> initRetrofit(baseUrl, client) }
                }
            }
        }
    }

    override fun initInterceptors(): MutableList<Interceptor> {
        val interceptors = mutableListOf<Interceptor>()
        // Every request gets the JSON content type on top of HeaderInterceptor's defaults;
        // JsonResponseInterceptor then decodes compressed bodies.
        interceptors.add(ContentTypeInterceptor(CONTENT_TYPE))
        interceptors.add(JsonResponseInterceptor())
        return interceptors
    }
}
