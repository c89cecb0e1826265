package com.plugin.payment.web

import android.content.Context
import android.util.AttributeSet
import com.plugin.ui.web.UIWebView

/**
 * 封装支付使用的 Web View
 */
class PayWebView(
    context: Context,
    attrs: AttributeSet?
) : UIWebView(context, attrs)
