/*
 * Web view whose user agent has the identifier "SPK" added when it is constructed.
 */
package com.valvidex.sdk.web

import android.content.Context
import android.util.AttributeSet

import com.plugin.ui.web.UIWebView

class ChannelWebView(context: Context, attrs: AttributeSet) :
    UIWebView(context, attrs) {
    init {
        addUserAgentIdentifier("SPK")
    }
}
