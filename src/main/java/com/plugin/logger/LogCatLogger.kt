/*
 * Sends formatted entries to Android logcat under the logger's tag. It maps the numeric levels 1–6
 * used by the ILogger methods onto the matching Log priorities.
 */
package com.plugin.logger

import android.util.Log
import com.plugin.logger.base.BaseLogger
import com.plugin.logger.controllers.LoggerController
import com.plugin.logger.interfaces.ILogger

/**
 * LogCat 日志器。
 *
 * 仅在开启 logger 显示时输出（见 [LoggerController.isShowLogger]）。
 */
class LogCatLogger(tag: String) : BaseLogger(tag), ILogger {

    // 级别：1=verbose、2=debug、3=info、4=warn、5=error、6=assert
    override fun info(message: String) = printLog(3, message)

    override fun debug(message: String) = printLog(2, message)

    override fun warn(message: String) = printLog(4, message)

    override fun error(message: String, exception: Exception?, throwable: Throwable?) =
        printLog(5, message, exception, throwable)

    override fun verbose(message: String) = printLog(1, message)

    override fun assertMessage(message: String) = printLog(6, message)

    fun printLog(level: Int, message: String, exception: Exception? = null, throwable: Throwable? = null) {
        // Checked on every call, so a LogCatLogger that CoreLogger chose while display was on
        // prints nothing once isShowLogger is later turned off. In that case it also skips the
        // cost of formatting.
        if (!LoggerController.isShowLogger) return

        val logMessage = buildFormattedMessage(level, message, exception, throwable)
        // Levels outside 1–6 match no branch and are dropped silently.
        when (level) {
            3 -> Log.println(Log.INFO, tag, logMessage)
            2 -> Log.println(Log.DEBUG, tag, logMessage)
            4 -> Log.println(Log.WARN, tag, logMessage)
            5 -> Log.println(Log.ERROR, tag, logMessage)
            1 -> Log.println(Log.VERBOSE, tag, logMessage)
            6 -> Log.println(Log.ASSERT, tag, logMessage)
        }
    }
}
