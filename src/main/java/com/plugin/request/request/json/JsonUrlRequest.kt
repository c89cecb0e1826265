/*
 * Sends JSON requests through a Retrofit service built on a shared OkHttp client, and reports each
 * outcome to a callback. init must run first: it builds the client once, then builds the Retrofit
 * instance from that client and the base URL. Until then both are null, and the safe calls make
 * post and get send nothing. post wraps the string params as a JSON body and sends it with the
 * headers, while get fetches raw text and parses it into the given type. Requests run on the io
 * scheduler and callbacks on the computation scheduler, and errors become failure callbacks.
 */
package com.plugin.request.request.json

import android.content.Context
import com.plugin.request.interceptors.ContentTypeInterceptor
import com.plugin.request.interceptors.JsonResponseInterceptor
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.IRequestGetCallback
import com.plugin.request.interfaces.service.IApiService
import com.plugin.request.models.RequestCode
import com.plugin.request.request.base.BaseRequest
import com.plugin.request.response.JsonResponse
import com.plugin.request.utils.Logger
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.lang.reflect.Type

object JsonUrlRequest : BaseRequest() {

    /**
     * Passed both to the POST request body and to the ContentTypeInterceptor.
     */
    private const val CONTENT_TYPE = "application/json;charset=utf-8"

    private var mClient: OkHttpClient? = null
    private var mRetrofit : Retrofit? = null

    /**
     * Always goes through POST.
     */
    fun request(url: String, params: String, header: Map<String, String>, callback: IRequestCallback) {
        post(url, params, header, callback)
    }

    fun post(url: String, params: String, header: Map<String, String>, callback: IRequestCallback) {
        Logger.debug("Json Url POST Request ==> url : $url , Params : $params , Header : $header")
        try {
            val requestBody = initRequestJsonBody(CONTENT_TYPE, params)
            mRetrofit?.create(IApiService::class.java)?.requestJsonUrl(url, requestBody, header)
                ?.subscribeOn(Schedulers.io())?.observeOn(Schedulers.computation())?.doOnNext { response ->
                    Logger.debug("Json Url POST 响应数据：$response")
                    // Only a code of exactly 1 counts as success. A code of 0 or 2 gives
                    // RequestCode.Failed, with the same response object still passed on.
                    when (response.code == 1) {
                        true -> callback(callback, RequestCode.Success, response)
                        false -> callback(callback, RequestCode.Failed, response)
                    }
                }?.onErrorComplete { throwable ->
                    Logger.error("Json Url POST onErrorComplete")
                    callback(callback, throwable)
                    // Returning true swallows the error and completes the stream, so the bare
                    // subscribe() never receives it.
                    true
                }?.subscribe()
        } catch (ex: Exception) {
            // Catches exceptions thrown while the body or chain is being built; errors during the
            // request come through onErrorComplete instead.
            callback(callback, ex)
        }
    }

    fun <T : Any> get(url: String, type: Type, callback: IRequestGetCallback<T>) {
        Logger.debug("Json Url GET Request ==> url : $url , Type : $type")
        try {
            mRetrofit?.create(IApiService::class.java)?.requestJsonUrl(url)?.subscribeOn(Schedulers.io())
                ?.map { responseBody ->
                    val resultData = responseBody.string()
                    Logger.debug("Json Url GET 原始响应：$resultData")
                    // The cast to T is unchecked, so the type passed in must match the callback's
                    // T.
                    parseResponse(resultData, type) as T
                }?.observeOn(Schedulers.computation())?.doOnNext { response ->
                    Logger.debug("Json Url GET 响应数据：$response")
                    // Only JsonResponse results have their code checked; any other parsed type is
                    // always reported as success.
                    if (response is JsonResponse && response.code != 1) {
                        callbackFailure(callback, RequestCode.Failed, response.message, buildResponseData(response))
                    } else {
                        callbackSuccess(
                            callback,
                            RequestCode.Success,
                            buildResponseMessage(response),
                            response
                        )
                    }
                }?.onErrorComplete { throwable ->
                    Logger.error("Json Url GET onErrorComplete")
                    callbackFailure(callback, throwable)
                    true
                }?.subscribe()
        } catch (ex: Exception) {
            callbackFailure(callback, ex)
        }
    }

    override fun init(context: Context, baseUrl: String) {
        super.init(context, baseUrl)
        if (mClient == null) {
            // Locking on the class object means concurrent init calls create one client, and later
            // calls keep it.
            synchronized(JsonUrlRequest::class.java) {
                if (mClient == null) {
                    mClient = initOkhttpClient()
                }
            }
        }
        if (mRetrofit == null) {
            synchronized(JsonUrlRequest::class.java) {
                if (mRetrofit == null) {
                    // Built only once, so a later init with a different baseUrl keeps the first
                    // base URL. If mClient is still null, this stays null.
                    mRetrofit = mClient?.let { client -> initRetrofit(baseUrl, client) }
                }
            }
        }
    }

    override fun initInterceptors(): MutableList<Interceptor> {
        val interceptors = mutableListOf<Interceptor>()
        interceptors.add(ContentTypeInterceptor(CONTENT_TYPE))
        interceptors.add(JsonResponseInterceptor())
        return interceptors
    }
}
