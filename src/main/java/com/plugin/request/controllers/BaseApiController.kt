/*
 * Gates network calls behind a one-time init flag and runs them as coroutines on the main
 * dispatcher. A caller first calls init with a Context, then initUrlRequest or initPathRequest for
 * the client it needs; form posts initialise their own client. Each get or post method checks the
 * shared flag, then launches a block that hands the arguments and callback to JsonUrlRequest,
 * JsonPathRequest or FormRequest.
 */
package com.plugin.request.controllers

import android.content.Context
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.IRequestGetCallback
import com.plugin.request.request.form.FormRequest
import com.plugin.request.request.json.JsonPathRequest
import com.plugin.request.request.json.JsonUrlRequest
import com.plugin.request.response.JsonResponse
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 请求基本api管理类
 */
abstract class BaseApiController {

    /**
     * The flag lives in the companion, so it is shared by every instance and subclass. Once any
     * controller's init succeeds, ensureInitialized passes for all of them, even an instance whose
     * own mContext is still null; nothing here resets it.
     */
    companion object {
        /**
         * 标记是否已初始化
         */
        @Volatile
        private var isInitialized = false
    }

    /**
     * 弱引用持有Context
     */
    private var mContext: WeakReference<Context>? = null

    /**
     * 获取持有的Context
     */
    fun getContext(): Context? = mContext?.get()

    /**
     * 协程作用域管理控制器
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * 初始化
     */
    open fun init(context: Context) {
        // 使用弱引用持有Context，避免内存泄漏
        mContext = WeakReference(context)
        // 只有在Context不为null时才标记为已初始化
        if (getContext() != null) {
            // The context parameter is non-null and still strongly held at this point, so the weak
            // reference cannot have been cleared yet and the flag is set.
            isInitialized = true
        }
    }

    /**
     * 检查是否已初始化，未初始化则抛出异常
     */
    private fun ensureInitialized() {
        if (!isInitialized) {
            // This is thrown synchronously in the caller's thread before anything is launched, so
            // it never reaches the callback.
            throw IllegalStateException("未初始化，请先调用 init() 方法")
        }
    }

    /**
     * 初始化真实请求参数（初始化后才可发起网络请求）
     */
    open fun initUrlRequest(context: Context) {
        // Neither init nor any request method in this class calls this, so the JSON URL client is
        // configured only when a caller or subclass invokes it.
        JsonUrlRequest.init(context, "https://www.baidu.com") // 请求数据类型为：Json
    }

    /**
     * 初始化动态url地址的请求参数（初始化后才可发起网络请求）
     */
    open fun initFormRequest(context: Context, url: String) {
        FormRequest.init(context, url) // 请求数据类型为：HashMap
    }

    /**
     * 初始化动态basePath路径的请求参数（初始化后才可发起网络请求）
     */
    open fun initPathRequest(context: Context, url: String) {
        JsonPathRequest.init(context, url) // 请求数据类型为：JsonModel和json字符串
    }

    /**
     * 获取url请求
     */
    open fun getUrlRequest(url: String, callback: IRequestGetCallback<JsonResponse>) {
        getUrlRequest(url, JsonResponse::class.java, callback)
    }

    /**
     * 获取url请求
     */
    open fun <T : Any> getUrlRequest(url: String, clazz: Class<T>, callback: IRequestGetCallback<T>) {
        // The cast to Type is what selects the Type overload. Passing the Class directly would
        // resolve back to this same method and recurse without end.
        getUrlRequest(url, clazz as Type, callback)
    }

    /**
     * 获取url请求
     */
    open fun <T : Any> getUrlRequest(url: String, type: Type, callback: IRequestGetCallback<T>) {
        // 确保已初始化
        ensureInitialized()
        
        // 发起请求
        launchOnMainThread {
            JsonUrlRequest.get(url, type, callback)
        }
    }

    /**
     * 发布url请求
     */
    open fun postUrlRequest(
        url: String,
        params: String,
        header: Map<String, String>,
        callback: IRequestCallback
    ) {
        // 确保已初始化
        ensureInitialized()
        
        // 发起请求
        launchOnMainThread {
            JsonUrlRequest.post(url, params, header, callback)
        }
    }

    /**
     * 发布basePathurl请求
     */
    open fun postPathRequest(
        path: String, params: String, header: Map<String, String>, callback: IRequestCallback
    ) {
        // 确保已初始化
        ensureInitialized()
        
        // 发起请求
        launchOnMainThread {
            JsonPathRequest.post(path, params, header, callback)
        }
    }

    /**
     * 发布form表单
     */
    open fun postFormRequest(
        url: String,
        fields: Map<String, String>,
        header: Map<String, String>,
        callback: IRequestCallback
    ) {
        // 确保已初始化
        ensureInitialized()
        // 表单请求使用完整url，首次请求时以该url初始化
        getContext()?.let { initFormRequest(it, url) }
        
        // 发起请求
        launchOnMainThread {
            // initFormRequest runs on every call with the same full url later passed to post. It
            // is skipped only when the weakly held Context is gone.
            FormRequest.post(url, fields, header, callback)
        }
    }

    /**
     * 协程控制方法，必须运行在主线程
     */
    open fun launchOnMainThread(block: suspend CoroutineScope.() -> Unit) {
        // launch returns at once, so each request method returns before its block runs. Each block
        // becomes a child of this instance's single Job and is dispatched on Dispatchers.Main.
        coroutineScope.launch(block = block)
    }
}
