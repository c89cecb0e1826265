/*
 * Holds the developer config read from a properties asset and answers lookups against it. Until
 * loadConfig runs, or when the asset yields no map, every lookup returns its default.
 */
package com.zennerel.sdk.controllers

import android.content.Context
import com.plugin.base.utils.AssetsUtils
import com.zennerel.sdk.utils.MergeLogger

/**
 * 游戏配置：assets/merge_developer_config.properties，由 MergeApplication 加载
 */
object PropertiesController {

    /**
     * Stays null until loadConfig runs.
     */
    private var mPropertiesConfig: MutableMap<String, String>? = null

    fun loadConfig(context: Context) {
        // Each call replaces the whole map, so keys missing from a newer read are gone.
        mPropertiesConfig = AssetsUtils.loadAssetPropConfig(context, "merge_developer_config.properties")
        MergeLogger.debug("Properties Controller , Config : $mPropertiesConfig")
    }

    /**
     * An empty file counts as not loaded.
     */
    fun isConfigLoaded(): Boolean = !mPropertiesConfig.isNullOrEmpty()

    /**
     * The default covers both an unloaded config and an absent key.
     */
    fun getProperty(key: String, default: String): String = mPropertiesConfig?.get(key) ?: default

    /**
     * 聚合渠道 id（CHANNEL_ID），缺失或非数字时为 0
     */
    fun getChannelId(): Int = getProperty("CHANNEL_ID", "0").toIntOrNull() ?: 0
}
