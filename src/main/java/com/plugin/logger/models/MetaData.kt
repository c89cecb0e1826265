/*
 * Holds the meta-data key names that LoggerController reads its two flags from.
 */
package com.plugin.logger.models

internal object MetaData {
    /**
     * Logger 是否显示日志
     */
    const val LOGGER_DEBUG = "LoggerDebug"

    /**
     * Logger 是否开启加密
     */
    const val LOGGER_ENCRYPT = "LoggerEncrypt"
}
