package com.zennerel.sdk.channel

import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Channel application plugin (type 7): MergeApplication hands it attach, create and terminate.
 */
open class ChannelProxyApplication {

    open fun onProxyAttachBaseContext(app: Application, context: Context) {
    }

    /**
     * sdkConfig is the application's meta-data.
     */
    open fun onProxyCreate(app: Application, context: Context, sdkConfig: Bundle?) {
    }

    open fun onProxyTerminate(app: Application) {
    }
}
