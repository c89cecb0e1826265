/*
 * Routes each ILogger call to a backend picked once, on first use: logcat when no context is
 * registered or logger display is on, otherwise a file logger with the same tag.
 */
package com.plugin.logger

import com.plugin.logger.controllers.LoggerController
import com.plugin.logger.interfaces.ILogger

/**
 * [ILogger] 核心实现。
 */
class CoreLogger(private val tag: String) : ILogger {

    /**
     * Lazy, so the backend reflects LoggerController state at the first log call, not at
     * construction; later changes to isShowLogger do not swap it.
     */
    val logger: ILogger by lazy { createLogger(this) }

    companion object {

        /** 有 context 且未开启 logger 显示时使用 file logger，否则使用 logcat。 */
        fun createLogger(logger: CoreLogger): ILogger {
            val context = LoggerController.context
            return if (context == null || LoggerController.isShowLogger) {
                LogCatLogger(logger.tag)
            } else {
                FileLogger(context, logger.tag)
            }
        }
    }

    override fun info(message: String) = logger.info(message)

    override fun debug(message: String) = logger.debug(message)

    override fun warn(message: String) = logger.warn(message)

    override fun error(message: String, exception: Exception?, throwable: Throwable?) =
        logger.error(message, exception, throwable)

    override fun verbose(message: String) = logger.verbose(message)

    override fun assertMessage(message: String) = logger.assertMessage(message)
}
