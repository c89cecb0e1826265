/*
 * Configures a WebView from manifest meta-data flags when it is built, then wraps platform calls
 * with logging and a few fixed rules. The constructor logs the WebView package version, installs
 * UIWebViewClient and UIWebChromeClient, hides the scroll bars and runs initSettings, which fixes
 * the cache mode, storage, security and debugging settings. The layer type is not set there; it is
 * chosen again each time the view is attached to a window. The setter overrides reject any client
 * that is not of the UI* types. Downloads are handed to an external app through a VIEW intent.
 */
package com.plugin.ui.web

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewDatabase

import com.plugin.base.utils.MetaDataUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.toast.UIToast
import com.plugin.ui.utils.Logger

@SuppressLint("SetJavaScriptEnabled")
open class UIWebView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = android.R.attr.webViewStyle,
    defStyleRes: Int = 0
) : WebView(mContext, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each flag is read once from manifest meta-data and defaults to false. Property initialisers
     * run before the init block, so initSettings sees the loaded values. Changing a flag only
     * takes effect for a newly built view.
     */
    private val isDebugMode = MetaDataUtils.loadMetaData(mContext, key = "WebDebugMode", defaultValue = false)
    /**
     * The three cache flags are tested in order (NoCache, then Cache, then CacheElseNetwork), so
     * if several are true the first one wins.
     */
    private val isLoadedNoCache = MetaDataUtils.loadMetaData(mContext, key = "WebLoadedNoCache", defaultValue = false)
    private val isLoadedOnlyCache = MetaDataUtils.loadMetaData(mContext, key = "WebLoadedCache", defaultValue = false)
    private val isLoadedCacheElseNetWork = MetaDataUtils.loadMetaData(mContext, key = "WebLoadedCacheElseNetwork", defaultValue = false)
    /**
     * Hardware is checked before software in onAttachedToWindow. If both are true, hardware is
     * used; if neither is, LAYER_TYPE_NONE is used.
     */
    private val isSupportHardware = MetaDataUtils.loadMetaData(mContext, key = "WebSupportHardware", defaultValue = false)
    private val isSupportSoftware = MetaDataUtils.loadMetaData(mContext, key = "WebSupportSoftware", defaultValue = false)

    /**
     * A null or empty value means no Referer header is added.
     */
    private var mReferer: String? = null
    
    init {
        // 记录内核版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The API 26 guard is there because getCurrentWebViewPackage needs that level; the
            // call may return null, in which case nothing is logged.
            val webViewPackage = getCurrentWebViewPackage()
            webViewPackage?.versionName?.let { 
                Logger.debug("${javaClass.simpleName} 版本 : $it")
            }
        }

        // Assigning the property goes through the overridden setWebViewClient, and its type check
        // passes for this instance.
        webViewClient = UIWebViewClient(mContext)
        webChromeClient = UIWebChromeClient()
        
        hideScrollBar()
        // initSettings is public. Calling it again resets the cache mode and zoom to the values
        // set here, undoing setCacheMode or setSupportZoom.
        initSettings()
    }

    /**
     * 添加 JS 接口
     */
    fun addJavascriptInterface(obj: UIJavascriptInterface, name: String) {
        // This is an overload, not an override, because the platform method takes any object.
        // Callers passing another type still reach the platform method directly.
        super.addJavascriptInterface(obj, name)
    }

    /**
     * 添加服务器识别标识
     */
    fun addUserAgentIdentifier(uaIdentifier: String) {
        val webSettings = settings
        // Each call appends a space and the identifier, so repeating a call duplicates it:
        // "Mozilla/5.0 ... App/1" becomes "Mozilla/5.0 ... App/1 App/1".
        webSettings.userAgentString = "${webSettings.userAgentString} $uaIdentifier"
        Logger.debug("${javaClass.simpleName} UserAgentString : ${webSettings.userAgentString}")
    }

    /**
     * 清空 WebView
     */
    fun clearWebView() {
        Logger.debug("${javaClass.simpleName} , Clear WebView")
        // true also deletes the disk cache files, not only the in-memory cache.
        clearCache(true)
        clearHistory()
        clearFormData()
        clearMatches()
        clearSslPreferences()
        // The cookie, web storage, HTTP auth, form and geolocation stores cleared from here on are
        // shared by the process, so every WebView in the app loses that data, not just this one.
        CookieManager.getInstance().removeAllCookies(null)
        WebStorage.getInstance().deleteAllData()
        WebViewDatabase.getInstance(mContext).clearHttpAuthUsernamePassword()
        WebViewDatabase.getInstance(mContext).clearFormData()
        GeolocationPermissions.getInstance().clearAll()
    }

    override fun destroy() {
        Logger.debug("${javaClass.simpleName} , destroy")
        ThreadCoroutineScopeUtils.runOnUIThread { releaseChildViews(this@UIWebView) }
        super.destroy()
    }

    /**
     * 获取 WebSettings 中的 UserAgent
     */
    val userAgent: String
        get() = settings.userAgentString

    /**
     * 通过 loadUrl 方法加载一个网页
     */
    override fun loadUrl(url: String) {
        Logger.debug("${javaClass.simpleName} , Load Url : $url")
        // The one-argument load calls the platform two-argument overload directly with an empty
        // mutable map.
        super.loadUrl(url, HashMap())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The background is reset on every attach, replacing any colour set while the view was
        // detached.
        setBackgroundColor(Color.WHITE)
        if (isSupportHardware) {
            Logger.debug("启用 GPU 硬件加速")
            // The layer type is applied on every attach, so a setLayerType call made while the
            // view is detached is replaced here.
            setLayerType(LAYER_TYPE_HARDWARE, null)
        } else if (isSupportSoftware) {
            Logger.debug("启用 GPU 软件渲染")
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            Logger.debug("关闭加速")
            setLayerType(LAYER_TYPE_NONE, null)
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("${javaClass.simpleName} , onPause")
        // pauseTimers pauses JavaScript timers for all WebViews in the process, and resumeTimers
        // in onResume restarts them all.
        pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("${javaClass.simpleName} , onResume")
        resumeTimers()
    }

    /**
     * POST 请求展示网页
     */
    override fun postUrl(url: String, postData: ByteArray) {
        // postData is decoded as UTF-8 only for the log line; the bytes passed on are unchanged.
        Logger.debug("${javaClass.simpleName} , Post Url : $url , Data : ${String(postData, Charsets.UTF_8)}")
        super.postUrl(url, postData)
    }

    /**
     * 设置缓存模式
     */
    fun setCacheMode(cacheMode: Int) {
        // This replaces the mode chosen from meta-data in initSettings and applies to later loads.
        settings.cacheMode = cacheMode
    }

    /**
     * 设置默认文本编码
     */
    fun setDefaultTextEncodingName(encoding: String?) {
        settings.defaultTextEncodingName = encoding
    }

    /**
     * 隐藏滚动条
     */
    fun hideScrollBar() {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    /**
     * 设置 Referer
     */
    fun setReferer(referer: String?) {
        this.mReferer = referer
    }

    /**
     * 支持界面缩放效果
     */
    fun setSupportZoom(supportZoom: Boolean) {
        val webSettings = settings
        webSettings.setSupportZoom(supportZoom)
        webSettings.builtInZoomControls = supportZoom
        webSettings.displayZoomControls = !supportZoom
    }

    @Suppress("DEPRECATION")
    override fun setWebChromeClient(client: WebChromeClient?) {
        // null is accepted, which clears the chrome client; any other type throws
        // IllegalArgumentException before the platform setter runs.
        if (client != null && client !is UIWebChromeClient) {
            throw IllegalArgumentException("Expected instance of UIWebChromeClient or its subclass.")
        }
        super.setWebChromeClient(client)
    }

    @Suppress("DEPRECATION")
    override fun setWebViewClient(client: WebViewClient) {
        // The parameter is non-null, so only the type is checked here.
        if (client !is UIWebViewClient) {
            throw IllegalArgumentException("Expected instance of UIWebViewClient or its subclass.")
        }
        super.setWebViewClient(client)
    }

    /**
     * 显示滚动条
     */
    fun showScrollBar() {
        isVerticalScrollBarEnabled = true
        isHorizontalScrollBarEnabled = true
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        Logger.debug("${javaClass.simpleName} , Load Url : $url , Headers : $additionalHttpHeaders")
        // TextUtils.isEmpty treats null and "" alike, so the !! below only ever sees a non-empty
        // value.
        if (!TextUtils.isEmpty(mReferer)) {
            // This writes into the caller's map and replaces any Referer entry it already held.
            additionalHttpHeaders["Referer"] = mReferer!!
        }
        super.loadUrl(url, additionalHttpHeaders)
    }

    /**
     * 初始化
     */
    @Suppress("DEPRECATION")
    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    fun initSettings() {
        val webSettings = settings
        webSettings.javaScriptEnabled = true
        // Lets scripts open windows without a user gesture; the chrome client receives those
        // requests.
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 缓存模式
        webSettings.cacheMode = if (isLoadedNoCache) {
            // 不使用缓存，只从网络获取数据
            WebSettings.LOAD_NO_CACHE
        } else if (isLoadedOnlyCache) {
            // 只读取缓存，本地没用缓存则不显示
            WebSettings.LOAD_CACHE_ONLY
        } else if (isLoadedCacheElseNetWork) {
            // 先读缓存，再读网络
            WebSettings.LOAD_CACHE_ELSE_NETWORK
        } else {
            // 默认
            WebSettings.LOAD_DEFAULT
        }
        // 是否开启 DOM 存储
        webSettings.domStorageEnabled = true
        // 是否开启数据库存储
        webSettings.databaseEnabled = true
        // 布局算法
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        // 默认文本编码格式
        webSettings.defaultTextEncodingName = "UTF-8"
        // 文本缩放
        webSettings.textZoom = 100
        // 是否允许访问文件
        webSettings.allowFileAccess = true
        // 是否允许访问资源
        webSettings.allowContentAccess = true
        // 是否允许 file URL 中的 JavaScript 访问其他 file URL，不推荐开启
        webSettings.allowFileAccessFromFileURLs = false
        // 是否允许 file URL 中的 JavaScript 访问任意来源
        webSettings.allowUniversalAccessFromFileURLs = false
        // 是否开启安全恶意软件检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The safeBrowsingEnabled setting exists from API 26, hence the guard.
            webSettings.safeBrowsingEnabled = true
        }
        // 不允许在安全站点上加载非安全的内容
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // 是否开启定位
        webSettings.setGeolocationEnabled(false)
        // 是否支持缩放
        webSettings.setSupportZoom(false)
        // 是否采取手势控制缩放
        webSettings.builtInZoomControls = false
        // 是否显示缩放按钮
        webSettings.displayZoomControls = false
        // 是否支持 viewport
        webSettings.useWideViewPort = false
        // 自适应屏幕
        webSettings.loadWithOverviewMode = false
        // 支持自动播放
        webSettings.mediaPlaybackRequiresUserGesture = false
        // 支持插件
        webSettings.pluginState = WebSettings.PluginState.ON
        // 支持高效率的过度效果
        webSettings.setEnableSmoothTransition(true)
        // 开启调试模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug(if (isDebugMode) "开启 WebView 调试模式" else "关闭 WebView 调试模式")
            // setWebContentsDebuggingEnabled is static and applies to every WebView in the app, so
            // the flag of the most recently built view decides.
            setWebContentsDebuggingEnabled(isDebugMode)
        }
        // 允许绘制整个文档
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.debug("允许 WebView 进行全局 GPU 渲染优化")
            // enableSlowWholeDocumentDraw is also static and affects every WebView in the process.
            enableSlowWholeDocumentDraw()
        }
        // 启用图片
        webSettings.loadsImagesAutomatically = true
        // 设置渲染优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With BOUND priority and waivedWhenNotVisible set to true, the renderer's priority is
            // lowered while this view is not visible.
            setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)
        }
        // 设置进程隔离
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 应用包名与当前进程名不同时，为 WebView 设置数据目录后缀
            // The platform takes a suffix only before the process's first WebView exists; this view
            // has already initialised WebView, so the IllegalStateException is logged, not thrown.
            if (context.applicationContext.packageName != Application.getProcessName()) {
                try {
                    // The process name is used as the suffix, so each non-main process would get
                    // its own WebView data directory.
                    setDataDirectorySuffix(Application.getProcessName())
                } catch (e: IllegalStateException) {
                    Logger.error("${javaClass.simpleName} 数据目录后缀设置失败", e)
                }
            }
        }
        // 设置滚动条样式
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // 触摸模式下可获取焦点
        isFocusableInTouchMode = true
        // 不参与自动填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The importantForAutofill property exists from API 26; NO keeps this view out of the
            // autofill structure.
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }
        // 下载时交由外部应用处理链接
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            handleDownload(this@UIWebView, url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    companion object {
        /**
         * Only the URL is used to open the download; the other arguments are just logged or
         * ignored. An http link normally resolves to a browser, and if no app resolves it, a toast
         * is shown instead.
         */
        private fun handleDownload(
            view: UIWebView,
            url: String,
            userAgent: String,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {
            Logger.debug("url : $url , userAgent : $userAgent")
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // NEW_TASK is added because the view's context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Checking resolveActivity first avoids ActivityNotFoundException when no app can
                // handle the URL.
                if (intent.resolveActivity(view.context.packageManager) != null) {
                    view.context.startActivity(intent)
                } else {
                    Logger.error("${view.javaClass.simpleName} 下载异常, 未找到可处理链接的应用")
                    UIToast.show(view.context, "未找到可处理下载链接的应用")
                }
            } catch (e: Exception) {
                // Other failures, for example a SecurityException from startActivity, are caught
                // and only logged, so a download never crashes the page.
                Logger.error("${view.javaClass.simpleName} 下载异常", e)
            }
        }

        private fun releaseChildViews(root: ViewGroup) {
            // This removes every child view from the root group passed in.
            root.removeAllViews()
        }
    }
}
