package com.zennerel.sdk.controllers

import com.plugin.base.utils.ClassUtils
import com.plugin.base.utils.MetaDataUtils

/**
 * Merge settings from the manifest's meta-data, read from the application context on each call.
 */
object MetaDataController {

    private fun <T> loadMetaData(key: String, defaultValue: T): T {
        val context = ClassUtils.loadApplication() ?: return defaultValue
        return MetaDataUtils.loadMetaData(context, key = key, defaultValue = defaultValue)
    }

    /**
     * Domain after the service label, e.g. "localhost:18443" gives https://usinit.localhost:18443.
     */
    fun getApiRequestDomain(): String = loadMetaData("MERGE_API_DOMAIN", "")

    fun getSignHeaderName(): String = loadMetaData("MERGE_SIGN_HEADER_NAME", "sign")

    fun isH5Login(): Boolean = loadMetaData("MERGE_H5_LOGIN", false)

    fun isH5ShellGame(): Boolean = loadMetaData("MERGE_H5_SHELL_GAME", false)

    fun isRunningTestMode(): Boolean = loadMetaData("MERGE_TEST_MODE", false)
}
