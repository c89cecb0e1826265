/*
 * Loads a key-value property file from the app's assets through loadConfig and answers lookups
 * from that map. Until loadConfig runs, or when it yields a null or empty map, every getProperty
 * call returns the supplied default, so getEventTrackingUrl returns an empty string.
 */
package com.evtelin.sdk.controllers

import android.content.Context
import android.os.Build
import com.plugin.base.utils.AssetsUtils
import com.evtelin.sdk.models.Constants
import com.evtelin.sdk.models.PropertiesConfig
import com.evtelin.sdk.utils.Logger

/**
 * 配置属性控制器
 * 负责集中读取并提供应用配置（来自本地属性文件）。
 */
internal object PropertiesController {

    /** 属性配置 */
    private var mPropertiesConfig: MutableMap<String, String>? = null

    /**
     * 加载配置属性文件
     */
    fun loadConfig(context: Context) {
        // Each call replaces the whole map, so keys from an earlier load are not kept.
        mPropertiesConfig = AssetsUtils.loadAssetPropConfig(context, Constants.PROPERTIES_FILE)
        Logger.debug("Properties Controller , Config : $mPropertiesConfig")
    }

    /**
     * 是否已加载配置
     */
    fun hasConfig(): Boolean {
        return mPropertiesConfig != null && mPropertiesConfig!!.isNotEmpty()
    }

    /**
     * 获取事件跟踪地址
     */
    fun getEventTrackingUrl(): String {
        return getProperty(PropertiesConfig.EVENT_TRACKING_URL, "")
    }

    /**
     * 获取配置属性
     * @param key 属性键
     * @param defaultVal 默认值
     * @return 属性值或默认值
     */
    fun getProperty(key: String, defaultVal: String): String {
        if (hasConfig() && mPropertiesConfig!!.containsKey(key)) {
            // Map.getOrDefault needs API 24 (N), so older devices use the indexer with an elvis
            // fallback instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return mPropertiesConfig!!.getOrDefault(key, defaultVal)
            } else {
                return mPropertiesConfig!![key] ?: defaultVal
            }
        }
        return defaultVal
    }
}
