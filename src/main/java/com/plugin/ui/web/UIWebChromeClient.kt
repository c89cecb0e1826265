package com.plugin.ui.web

import android.webkit.WebChromeClient

/**
 * UIWebView 的 WebChromeClient 基类
 */
open class UIWebChromeClient : WebChromeClient()
