/*
 * Decides whether an activity is the SDK's current one by comparing localClassName, so two
 * instances of the same class match. It returns false when the SDK holds no activity, and logs the
 * SDK activity's name on every call.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.utils.MergeLogger

open class PluginBase {

    companion object {
        @JvmStatic
        fun isCurrentActivity(runningActivity: Activity): Boolean {
            val activity = SdkController.getActivity()
            activity?.run {
                MergeLogger.debug("activity : $localClassName")
            }
            return activity?.let { source ->
                runningActivity.localClassName == source.localClassName
            } ?: false
        }
    }
}
