/*
 * Hooks the SDK into the Application lifecycle in two ways: as the Application subclass itself, or
 * through three static proxy methods that a host Application can call from its own
 * attachBaseContext, onCreate and onTerminate. Each proxy forwards to ImplApplication. The
 * onCreate proxy also registers activity lifecycle callbacks that pass resume, pause and destroy
 * to ImplSdk and UIController.
 */
package com.valvidex.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.welmefen.sdk.ImplApplication
import com.welmefen.sdk.ImplSdk
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.valvidex.sdk.controllers.UIController
import kotlin.jvm.JvmStatic

class SpkSdkApplication : MultiDexApplication() {
    companion object {
        @JvmStatic
        fun onProxyAttachBaseContext(application: Application, context: Context) {
            println("Spk Application Proxy attachBaseContext")
            // MultiDex is installed before ImplApplication gets the context, so classes in
            // secondary dex files can load there.
            MultiDex.install(context)
            ImplApplication.onProxyAttachBaseContext(application, context)
        }

        @JvmStatic
        fun onProxyCreate(application: Application, context: Context) {
            println("Spk Application Proxy onCreate")
            // Registration and ImplApplication set-up run only through runOnMainProcess, so
            // whether they happen at all depends on that helper.
            ThreadCoroutineScopeUtils.runOnMainProcess(context) {
                registerCallbacksAndInit(application, context)
            }
        }

        @JvmStatic
        fun onProxyTerminate(application: Application) {
            println("Spk Application Proxy onTerminate")
            ImplApplication.onProxyTerminate(application)
        }

        private fun registerCallbacksAndInit(application: Application, context: Context) {
            // The callbacks are registered before ImplApplication.onProxyCreate runs, so any
            // Activity resumed afterwards is seen.
            application.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {
                    ImplSdk.onResume(activity)
                    UIController.onActivityResume()
                }

                override fun onActivityPaused(activity: Activity) {
                    ImplSdk.onPause(activity)
                    UIController.onActivityPause()
                }

                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                // Teardown runs in the reverse order of resume and pause: UIController first, then
                // ImplSdk.
                override fun onActivityDestroyed(activity: Activity) {
                    UIController.onActivityDestroyed()
                    ImplSdk.onDestroy(activity)
                }
            })

            ImplApplication.onProxyCreate(application, context)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // A null base context skips the proxy, so neither MultiDex nor ImplApplication is set up.
        base?.let { onProxyAttachBaseContext(this, it) }
    }

    override fun onCreate() {
        super.onCreate()
        onProxyCreate(this, this)
    }

    override fun onTerminate() {
        super.onTerminate()
        onProxyTerminate(this)
    }
}
