/*
 * Hooks the channel SDK into the app's proxied lifecycle for creation, base-context attachment and
 * termination. Each override first lets ChannelProxyApplication do its own work, then forwards the
 * same app and context to SpkSdkApplication. The base handling therefore always precedes the
 * SDK's, and sdkConfig reaches only the superclass.
 */
package com.zennerel.channel.spk

import android.app.Application
import android.content.Context
import android.os.Bundle

import com.zennerel.sdk.channel.ChannelProxyApplication
import com.valvidex.sdk.SpkSdkApplication

class SpkApplication : ChannelProxyApplication() {
    override fun onProxyCreate(app: Application, context: Context, sdkConfig: Bundle?) {
        super.onProxyCreate(app, context, sdkConfig)
        SpkSdkApplication.onProxyCreate(app, context)
    }

    override fun onProxyAttachBaseContext(app: Application, context: Context) {
        super.onProxyAttachBaseContext(app, context)
        SpkSdkApplication.onProxyAttachBaseContext(app, context)
    }

    override fun onProxyTerminate(app: Application) {
        super.onProxyTerminate(app)
        SpkSdkApplication.onProxyTerminate(app)
    }
}
