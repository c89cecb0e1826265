/*
 * Android Application entry point that passes its attach, create and terminate callbacks to static
 * companion hooks. Because the hooks are @JvmStatic, another Application class can call them too.
 * attachBaseContext installs MultiDex before any other setup, onCreate hands the application to
 * ImplSdk so it can load the channel implementation, and terminate only prints.
 */
package com.welmefen.sdk

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

class ImplApplication : MultiDexApplication() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // When the base context is null, MultiDex installation is skipped.
        base?.also {
            onProxyAttachBaseContext(this, it)
        }
    }

    override fun onCreate() {
        super.onCreate()
        onProxyCreate(this, this)
    }

    override fun onTerminate() {
        super.onTerminate()
        onProxyTerminate(this)
    }

    public companion object {

        @JvmStatic
        public fun onProxyAttachBaseContext(application: Application, context: Context) {
            println("Impl Sdk Application Proxy attachBaseContext")
            MultiDex.install(context)
        }

        @JvmStatic
        public fun onProxyCreate(application: Application, context: Context) {
            println("Impl Sdk Application Proxy onCreate")
            ImplSdk.onApplicationCreate(application)
        }

        @JvmStatic
        public fun onProxyTerminate(application: Application) {
            println("Impl Sdk Application Proxy onTerminate")
        }
    }
}
