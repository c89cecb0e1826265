/*
 * Builds the HTTP stack for request subclasses and delivers results to callbacks. A subclass
 * supplies interceptors through initInterceptors, and initOkhttpClient combines them with a
 * default header interceptor, a logging interceptor, fixed timeouts and the SSL setup from
 * NetworkConfig. initRetrofit then wraps that client with a Gson converter and an RxJava3 call
 * adapter. Responses and throwables are reduced to a message string and a data string, and the
 * callback overloads post them to the UI thread through ThreadCoroutineScopeUtils. The companion's
 * lateinit mContext is shared by every instance, so init must run before anything reads it.
 */
package com.plugin.request.request.base

import android.content.Context

import com.plugin.base.models.NetworkConfig
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interceptors.ContentTypeInterceptor
import com.plugin.request.interceptors.HeaderInterceptor
import com.plugin.request.interceptors.LoggingInterceptor
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.IRequestGetCallback
import com.plugin.request.models.RequestCode
import com.plugin.request.response.FormResponse
import com.plugin.request.response.JsonResponse
import com.plugin.request.utils.Logger

import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.util.jar.JarFile

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRequest {

    /**
     * Overrides should call super so that mContext is set; reading mContext before any init has
     * run throws UninitializedPropertyAccessException.
     */
    open fun init(context: Context, baseUrl: String) {
        mContext = context
        logOkHttpVersion()
    }

    /**
     * 构建 OkHttpClient.Builder 实例。
     * 
     * 此方法用于初始化 OkHttpClient 的 Builder 对象，
     * 可以在子类中重写该方法以自定义 OkHttpClient 的配置（如添加拦截器、设置代理等）。
     * 
     * 默认实现返回一个关闭了连接失败重试和重定向的 OkHttpClient.Builder 实例。
     * 
     * @return OkHttpClient.Builder 实例，用于构建网络请求客户端
     */
    open fun initClientBuilder(): OkHttpClient.Builder {
        // With retries and redirects off, a failed connection is not retried, and a 3xx response
        // is returned to the caller as is rather than followed.
        return OkHttpClient.Builder().apply {
            retryOnConnectionFailure(false)
            followRedirects(false)
            followSslRedirects(false)
        }
    }


    /**
     * 初始化并配置 Retrofit 实例。
     *
     * 此方法根据给定的基础 URL 和自定义的 OkHttpClient 创建一个 Retrofit 实例，
     * 并添加适当的转换器和适配器以支持数据的序列化/反序列化以及异步处理。
     *
     * @param url 基础 URL 地址，用于构建请求的 URL。
     * @param client 自定义的 OkHttpClient 实例，包含网络请求的相关配置（如拦截器）。
     * @return 配置好的 Retrofit 实例。
     */
    fun initRetrofit(url: String, client: OkHttpClient): Retrofit {
        // Retrofit rejects a base URL that has path segments but no trailing "/", so url must be
        // in that form. This converter uses a default Gson, while parseResponse uses
        // GsonUtils.createGson.
        return Retrofit.Builder()
            .client(client)
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    /**
     * 初始化请求体。
     *
     * 此方法将给定的字符串内容转换为 RequestBody 对象，
     * 内容类型由 contentType 指定。
     *
     * @param contentType 请求体的内容类型。
     * @param params 要发送的内容字符串。
     * @return 一个包含给定内容且类型为 contentType 的 RequestBody 对象。
     */
    fun initRequestJsonBody(contentType: String, params: String): RequestBody = params.toRequestBody(contentType.toMediaType())

    /**
     * 初始化 OkHttpClient 实例。
     *
     * 使用 [initInterceptors] 提供的拦截器创建客户端，并按非下载请求处理。
     *
     * @return OkHttpClient 配置好的 HTTP 客户端实例。
     */
    fun initOkhttpClient(): OkHttpClient = initOkhttpClient(initInterceptors())

    /**
     * 初始化一个 OkHttpClient 实例，用于配置和构建网络请求客户端。
     *
     * 此方法接收一个拦截器列表，并根据需要设置请求头、日志记录以及 SSL 配置等。
     * - 传入列表中尚未存在同类实例的拦截器会通过 `addInterceptor` 方法添加到客户端配置中。
     * - 设置默认的连接、读取和写入超时时间，确保客户端在网络异常或长时间未响应时不会无限等待。
     * - 使用 NetworkConfig 提供的 SSL 配置以支持 HTTPS 协议。
     * - 最终构建并返回一个完全配置好的 OkHttpClient 实例。
     *
     * @param interceptors 需要添加的拦截器列表，可用于处理请求和响应的拦截逻辑。
     * @param isDownloadRequest 指示是否为下载请求，默认 false；为 true 时不添加日志拦截器
     * @return OkHttpClient 配置好的 HTTP 客户端实例，用于执行网络请求并支持多种功能，如超时、SSL 配置、拦截器链等。
     */
    fun initOkhttpClient(interceptors: List<Interceptor>, isDownloadRequest: Boolean = false): OkHttpClient {
        // Starting from the overridable initClientBuilder keeps any subclass settings, and every
        // check below looks at the interceptors already on this builder.
        val builder = initClientBuilder()

        // 添加传入的 interceptors
        interceptors.forEach {
            // Duplicates are matched by exact runtime class. If the list holds two instances of
            // the same class, only the first is added, and a subclass of an interceptor counts as
            // a different class.
            if (!hasInterceptor(it.javaClass, builder)) {
                builder.addInterceptor(it)
            }
        }

        // 添加默认 Header 和日志拦截器
        if (!hasInterceptor(ContentTypeInterceptor::class.java, builder)) {
            // HeaderInterceptor is added only when no ContentTypeInterceptor is already present.
            // Application interceptors run in the order added, so caller interceptors come first,
            // then this one, then logging, and logging sees the request after the earlier ones
            // have changed it.
            builder.addInterceptor(HeaderInterceptor())
        }

        // Logging is left out for downloads, and also when the caller's list already supplied a
        // LoggingInterceptor.
        if (!hasInterceptor(LoggingInterceptor::class.java, builder) && !isDownloadRequest) {
            builder.addInterceptor(LoggingInterceptor())
        }

        // 设置超时
        builder.connectTimeout(CONNECT_TIMEOUT, java.util.concurrent.TimeUnit.SECONDS)
        // All three timeouts are 10 seconds, from the companion constants.
        builder.readTimeout(READ_TIMEOUT, java.util.concurrent.TimeUnit.SECONDS)
        builder.writeTimeout(WRITE_TIMEOUT, java.util.concurrent.TimeUnit.SECONDS)



        // 配置 SSL 和信任管理器
        val sslSocketFactory = NetworkConfig.initSslSocketFactory()
        val hostnameVerifier = NetworkConfig.initHostnameVerifier()
        val trustManager = NetworkConfig.initTrustManager()
        // The trust manager is passed alongside the socket factory because OkHttp uses it to clean
        // certificate chains, so both should come from the same NetworkConfig setup.
        builder.sslSocketFactory(sslSocketFactory, trustManager)
            .hostnameVerifier(hostnameVerifier)
        // Logs the final application interceptor list in the order the calls will pass through it.
        Logger.debug("Builder Interceptors : ${builder.interceptors()}")
        // 构建并返回配置好的 OkHttpClient 实例
        return builder.build()
    }

    /**
     * 声明和定义一个抽象方法，用于初始化拦截器列表。
     * 此方法旨在由派生类实现，以提供特定的拦截器实例列表。
     * 拦截器可用于在网络请求或响应前后执行额外的操作，例如日志记录、缓存控制、身份验证等。
     *
     * @return List<Interceptor> 返回一个包含所有初始化后的拦截器的列表。
     */
    abstract fun initInterceptors(): List<Interceptor>

    // Companion object 包含了静态常量和伴随对象实例，即类级别的成员。
    companion object {
        // 定义网络连接和读取的超时时间常量（单位：秒），用于配置 OkHttpClient 实例。
        const val CONNECT_TIMEOUT = 10L // 连接超时时间常量，默认值为 10 秒。
        const val READ_TIMEOUT = 10L // 读取超时时间常量，默认值为 10 秒。
        const val WRITE_TIMEOUT = 10L // 写入超时时间常量，默认值为 10 秒。

        /**
         * 上下文对象，用于访问当前应用的资源、类等。
         * 注意：这里通常不要直接传递 UI 相关的 Context（如 Activity 或 Fragment），以避免内存泄漏。
         * 若用于启动 Activity、获取资源，或作为 Application 的引用，可使用 ApplicationContext 更安全。
         */
        @Volatile
        lateinit var mContext: Context

        /**
         * 静态方法：通知成功回调
         */
        private fun <T> notifySuccess(
            callback: IRequestGetCallback<T>,
            code: RequestCode,
            message: String,
            data: T
        ) {
            // Only forwards to the callback; callbackSuccess is the caller, and it wraps this in
            // runOnUIThread.
            callback.onSuccess(code, message, data)
        }

        /**
         * 静态方法：通知失败回调
         */
        private fun <T> notifyFailed(
            callback: IRequestGetCallback<T>,
            code: RequestCode,
            message: String,
            data: String
        ) {
            // Only forwards to the callback; callbackFailure is the caller, and it wraps this in
            // runOnUIThread.
            callback.onFailed(code, message, data)
        }

        /**
         * 封装的 IRequestCallback 分发方法
         */
        private fun dispatchCallback(
            code: RequestCode,
            callback: IRequestCallback,
            message: String,
            data: String
        ) {
            // Routes by code: Success goes to onSuccess and Failed goes to onFailed. Both receive
            // the same message and data strings.
            when (code) {
                RequestCode.Success -> callback.onSuccess(code, message, data)
                RequestCode.Failed -> callback.onFailed(code, message, data)
            }
        }
    }

    /**
     * 将返回值转换为数据字符串
     *
     * @param response 返回值
     * @return String 返回处理结果
     */
    fun buildResponseData(response: Any): String {
        // Dispatches on the runtime type of the response, with JsonResponse checked first.
        return if (response is JsonResponse) {
            // 返回值是 JsonResponse
            response.data.toString()
        } else if (response is FormResponse) {
            // 返回值是 FormResponse
            when {
                // FormResponse data is a Gson element, and toString serializes it as JSON. For
                // example, a string primitive abc yields "abc" with its quotes, and an object
                // yields its JSON text.
                response.data.isJsonObject -> {
                    response.data.asJsonObject
                }
                response.data.isJsonArray -> {
                    response.data.asJsonArray
                }
                response.data.isJsonPrimitive -> {
                    response.data.asJsonPrimitive
                }
                // A JSON null gives the four-letter string null, not an empty string.
                response.data.isJsonNull -> {
                    "null"
                }
                else -> {
                    response.data.toString()
                }
            }.toString()
        } else if (response is JSONObject) {
            // 返回值是 JSONObject
            response.toString()
        } else if (response is String) {
            // 返回值已是字符串
            response
        } else {
            // Any other type falls back to its own toString.
            response.toString()
        }
    }

    /**
     * 从返回值中提取提示消息
     *
     * @param response 返回值
     * @return String 返回处理结果
     */
    fun buildResponseMessage(response: Any): String {
        // JsonResponse and FormResponse read fixed fields, and any type that is not handled yields
        // an empty message.
        return if (response is JsonResponse) {
            // 返回值是 JsonResponse
            response.message
        } else if (response is FormResponse) {
            // 返回值是 FormResponse
            response.state.message
        } else if (response is JSONObject) {
            // 返回值是 JSONObject
            val msg = response.optString("msg")
            // optString returns "" for a missing key, so "msg" wins unless it is blank. For
            // example, {"msg":"","message":"ok"} gives ok, and an object with neither key gives
            // "".
            if (msg.isBlank()) {
                response.optString("message")
            } else {
                msg
            }
        } else {
            ""
        }
    }

    /**
     * Delegates to the open four-argument overload, so a subclass override of that overload also
     * changes this path.
     */
    fun callback(callback: IRequestCallback, code: RequestCode, response: Any) {
        callback(
            callback = callback,
            code = code,
            message = buildResponseMessage(response),
            data = buildResponseData(response)
        )
    }

    fun <T> callbackFailure(callback: IRequestGetCallback<T>, code: RequestCode, message: String, data: String) {
        // The callback is invoked through runOnUIThread rather than directly on the calling
        // thread.
        ThreadCoroutineScopeUtils.runOnUIThread {
            notifyFailed(
                callback = callback,
                code = code,
                message = message,
                data = data
            )
        }
    }

    fun <T : Any> callbackSuccess(callback: IRequestGetCallback<T>, code: RequestCode, message: String, data: T) {
        // Like callbackFailure, the typed success value is handed over through runOnUIThread.
        ThreadCoroutineScopeUtils.runOnUIThread {
            notifySuccess(
                callback = callback,
                code = code,
                message = message,
                data = data
            )
        }
    }

    open fun callback(
        callback: IRequestCallback,
        code: RequestCode,
        message: String,
        data: String
    ) {
        // This is the single point through which every IRequestCallback result passes, including
        // the throwable overload.
        ThreadCoroutineScopeUtils.runOnUIThread {
            dispatchCallback(
                code = code,
                callback = callback,
                message = message,
                data = data
            )
        }
    }

    /**
     * Only application interceptors on the builder are checked, and equality is by exact class,
     * not by instance or subtype.
     */
    open fun hasInterceptor(interceptorClass: Class<out Interceptor>, builder: OkHttpClient.Builder): Boolean {
        return builder.interceptors().any { it.javaClass == interceptorClass }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(JSONException::class)
    fun <T> parseResponse(body: String, type: Type): T {
        // A String type returns the body unchanged. A JSONObject type parses the body and throws
        // JSONException for non-object text. Any other type goes to Gson, where generic targets
        // need a parameterized Type. The cast is unchecked, so a mismatch surfaces later at the
        // caller's use site as a ClassCastException.
        return when (type) {
            String::class.java -> body as T
            JSONObject::class.java -> JSONObject(body) as T
            else -> GsonUtils.createGson().fromJson<Any>(body, type) as T
        }
    }

    fun buildErrorMessage(throwable: Throwable): String {
        // Retrofit's HttpException is unchecked, so it is not caught by the IOException branch.
        // Timeouts and connection failures from OkHttp are IOExceptions and get the network
        // prefix.
        return when (throwable) {
            is HttpException -> {
                val code = throwable.code()
                val errorBody = try {
                    // The error body can be read only once, and any failure while reading it
                    // becomes null so that the code-based text is used instead.
                    throwable.response()?.errorBody()?.string()
                } catch (e: Exception) {
                    null
                }

                // A non-blank server body is preferred. For example, a 404 with an empty body
                // gives "[404] 资源不存在", and a 503 falls into the 500..599 range and gets the
                // server-error text.
                errorBody?.takeIf { it.isNotBlank() }
                    ?: when (code) {
                        400 -> "[$code] 请求参数错误，请检查输入的数据"
                        401 -> "[$code] 未授权，需要用户登录或重新登录"
                        403 -> "[$code] 禁止访问（权限不足）"
                        404 -> "[$code] 资源不存在"
                        408 -> "[$code] 请求超时"
                        429 -> "[$code] 请求过于频繁"
                        in 500..599 -> "[$code] 服务器内部错误"
                        else -> "[$code] 请求失败"
                    }
            }

            is IOException -> "[网络异常] ${throwable.message ?: "连接失败或超时"}"

            else -> "[其他异常] ${throwable.message ?: "未知错误"}"
        }
    }

    /**
     * Errors are always reported as Failed with empty data, and the text comes from
     * buildErrorMessage.
     */
    fun callback(callback: IRequestCallback, throwable: Throwable) {
        callback(
            callback = callback,
            code = RequestCode.Failed,
            message = buildErrorMessage(throwable),
            data = ""
        )
    }

    /**
     * This is the typed-callback counterpart of the throwable overload, with the same Failed code
     * and empty data.
     */
    fun <T> callbackFailure(callback: IRequestGetCallback<T>, throwable: Throwable) {
        callbackFailure(
            callback = callback,
            code = RequestCode.Failed,
            message = buildErrorMessage(throwable),
            data = ""
        )
    }

    fun logOkHttpVersion() {
        try {
            // The version is read from the manifest of the jar that OkHttpClient was loaded from.
            val clazz = Class.forName("okhttp3.OkHttpClient")
            val location = clazz.protectionDomain?.codeSource?.location
            // If no code-source location is available, the chain stays null and the warning branch
            // logs. A location that is not a jar throws, and that exception is caught below.
            val file = if (location != null) JarFile(File(location.toURI())) else null
            // use closes the JarFile after its manifest has been read.
            val manifest = file?.use { it.manifest }
            val version = manifest?.mainAttributes?.getValue("Implementation-Version")

            if (!version.isNullOrBlank()) {
                Logger.debug("👉 当前使用的 OkHttp 版本: $version")
            } else {
                Logger.debug("⚠️ 未能从 MANIFEST 中读取 OkHttp 版本")
            }
        } catch (e: Exception) {
            // Any failure is only logged, so init still completes.
            Logger.error("❌ 获取 OkHttp 版本失败", e)
        }
    }
}
