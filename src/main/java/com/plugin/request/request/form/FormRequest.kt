/*
 * Sends form POSTs to full URLs through one Retrofit instance built by init. post subscribes on
 * the io scheduler and handles results on the computation scheduler. It maps state.code 1 to
 * Success and any other code to Failed, and network or parsing errors reach the callback through
 * onErrorComplete.
 */
package com.plugin.request.request.form

import android.content.Context
import com.plugin.request.interceptors.JsonResponseInterceptor
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.service.IApiService
import com.plugin.request.models.RequestCode
import com.plugin.request.request.base.BaseRequest
import com.plugin.request.utils.Logger
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * 以完整url发送表单请求
 */
object FormRequest : BaseRequest() {

    /**
     * Stays null until init runs; until then post sends nothing and never calls back.
     */
    private var mRetrofit: Retrofit? = null

    fun post(url: String, fields: Map<String, String>, header: Map<String, String>, callback: IRequestCallback) {
        Logger.debug("Form POST Request ==> url : $url , Fields : $fields , Header : $header")
        try {
            mRetrofit?.create(IApiService::class.java)?.requestFormUrl(url, fields, header)
                ?.subscribeOn(Schedulers.io())?.observeOn(Schedulers.computation())?.doOnNext { response ->
                    Logger.debug("Form POST 响应数据：$response")
                    // Callbacks therefore run on a computation thread.
                    when (response.state.code == 1) {
                        true -> callback(callback, RequestCode.Success, response)
                        false -> callback(callback, RequestCode.Failed, response)
                    }
                }?.onErrorComplete { throwable ->
                    Logger.error("Form POST onErrorComplete")
                    callback(callback, throwable)
                    // Returning true swallows the error, so the stream completes normally.
                    true
                }?.subscribe()
        } catch (ex: Exception) {
            // Catches only errors raised while building the call, not those during the request.
            callback(callback, ex)
        }
    }

    /**
     * url可为完整地址：Retrofit只取其根地址，请求时仍使用完整url。
     * BaseApiController在每次表单请求前调用，已初始化则直接返回
     */
    @Synchronized
    override fun init(context: Context, baseUrl: String) {
        if (mRetrofit != null) return
        super.init(context, baseUrl)
        // resolve("/") keeps the scheme, host and port with path '/', because each request passes
        // its full url. An invalid url throws here.
        mRetrofit = initRetrofit(baseUrl.toHttpUrl().resolve("/")!!.toString(), initOkhttpClient())
    }

    /**
     * Adds only decoding; unlike JsonPathRequest, there is no Content-Type override.
     */
    override fun initInterceptors(): MutableList<Interceptor> = mutableListOf(JsonResponseInterceptor())
}
