package com.zennerel.sdk.plugins

import android.content.Context
import com.plugin.base.utils.ClassUtils
import com.plugin.base.utils.MetaDataUtils
import com.zennerel.sdk.utils.MergeLogger

/**
 * Creates each plugin once from the class name that the manifest's meta-data gives for its type
 * (1 user, 2 pay, 3 advertise, 4 upgrade, 5 activity lifecycle, 6 switch pay, 7 application,
 * 8 emergency). A type with no name, or whose class is missing, stays off.
 */
class PluginFactory private constructor() {

    companion object {
        private val INSTANCE = PluginFactory()

        fun getInstance(): PluginFactory = INSTANCE
    }

    private val mPluginKeys = mapOf(
        1 to "MERGE_PLUGIN_USER",
        2 to "MERGE_PLUGIN_PAY",
        3 to "MERGE_PLUGIN_ADVERTISE",
        4 to "MERGE_PLUGIN_UPGRADE",
        5 to "MERGE_PLUGIN_ACTIVITY_LIFECYCLE",
        6 to "MERGE_PLUGIN_SWITCH_PAY",
        7 to "MERGE_PLUGIN_APPLICATION",
        8 to "MERGE_PLUGIN_EMERGENCY"
    )

    private val mPlugins = HashMap<Int, Any>()

    @Volatile
    private var isLoaded = false

    /**
     * Loads the plugins on the first call; later calls keep them.
     */
    @Synchronized
    fun init(context: Context) {
        if (isLoaded) return
        isLoaded = true
        for ((type, key) in mPluginKeys) {
            val name = MetaDataUtils.loadMetaData(context, key = key, defaultValue = "")
            if (name.isEmpty()) continue
            try {
                ClassUtils.loadClass(context, name)?.getDeclaredConstructor()?.newInstance()?.let {
                    mPlugins[type] = it
                    MergeLogger.info("插件 $type 加载成功 : $name")
                } ?: MergeLogger.warn("插件 $type 未找到 : $name")
            } catch (e: Exception) {
                MergeLogger.error("插件 $type 加载失败 : $name", e)
            }
        }
    }

    fun getPlugin(type: Int): Any? {
        if (!isLoaded) ClassUtils.loadApplication()?.let { init(it) }
        return mPlugins[type]
    }

    fun isSupportPlugin(type: Int): Boolean = getPlugin(type) != null

    fun isEnabled(type: Int): Boolean = isSupportPlugin(type)
}
