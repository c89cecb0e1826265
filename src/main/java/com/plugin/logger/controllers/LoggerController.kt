/*
 * Holds process-wide logger settings: init stores a context and reads two boolean flags from
 * manifest meta-data, and the read-only properties expose them afterwards. Until init runs,
 * context is null, logging is off and encryption is on.
 */
package com.plugin.logger.controllers

import android.content.Context

import com.plugin.base.utils.MetaDataUtils
import com.plugin.logger.models.MetaData

internal object LoggerController {
    @Volatile
    private var appContext: Context? = null // 全局变量保存 context

    val context get() = appContext
    @Volatile
    private var showLogger: Boolean = false
    @Volatile
    private var encryptLogger: Boolean = true

    fun init(context: Context) {
        // Prefers the application context; if that is null, it keeps any earlier context, and
        // otherwise falls back to the given one.
        this.appContext = context.applicationContext
            ?: this.appContext
            ?: context

        showLogger = MetaDataUtils.loadMetaData(context, key = MetaData.LOGGER_DEBUG, defaultValue = false)
        encryptLogger = MetaDataUtils.loadMetaData(context, key = MetaData.LOGGER_ENCRYPT, defaultValue = true)
        System.out.println("LoggerController.init - showLogger: $showLogger , encryptLogger: $encryptLogger")
    }

    val isShowLogger get() = showLogger
    val isEncryptLogger get() = encryptLogger
}
