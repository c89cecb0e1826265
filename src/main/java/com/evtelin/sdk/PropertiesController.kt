/*
 * Loads a key-value map from an app asset through loadConfig and serves lookups from it. Until
 * loadConfig runs, or if the map is empty, every lookup returns the caller's default.
 */
package com.evtelin.sdk

import android.content.Context
import android.os.Build

import com.plugin.base.utils.AssetsUtils
import com.evtelin.sdk.models.Constants
import com.evtelin.sdk.models.PropertiesConfig

object PropertiesController {

    private var mPropertiesConfig: Map<String, String> ?= null

    fun loadConfig(context: Context) {
        mPropertiesConfig = AssetsUtils.loadAssetPropConfig(context, Constants.PROPERTIES_FILE)
        TrackingLogger.debug("Properties Controller , Config : $mPropertiesConfig")
    }

    fun hasConfig(): Boolean {
        return mPropertiesConfig != null && mPropertiesConfig?.isNotEmpty() == true
    }

    /**
     * Empty string when the URL key is not configured.
     */
    fun getEventTrackingUrl(): String {
        return getConfigValue(PropertiesConfig.EVENT_TRACKING_URL, "")
    }

    /**
     * Returns defaultValue when there is no config or the key is absent. API 24 and later use
     * getOrDefault and older versions a plain get, so a present key yields its stored value on
     * every version.
     */
    fun getConfigValue(key: String, defaultValue: String): String {
        if (hasConfig()) {
            if (mPropertiesConfig?.containsKey(key) == true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return mPropertiesConfig?.getOrDefault(key, defaultValue)?: defaultValue
                } else {
                    mPropertiesConfig?.get(key)?.let { return it }
                }
            }
        }
        return defaultValue
    }
}
