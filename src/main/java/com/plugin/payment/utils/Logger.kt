/*
 * Sends all payment-module logging through a single CoreLogger tagged "Payment". Each ILogger
 * method passes its arguments on unchanged.
 */
package com.plugin.payment.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

/**
 * 日志工具封装
 */
object Logger : ILogger {

    private val coreLogger = CoreLogger("Payment")

    override fun assertMessage(message: String) {
        coreLogger.assertMessage(message)
    }

    override fun debug(message: String) {
        coreLogger.debug(message)
    }

    /**
     * Both exception and throwable are forwarded as given, null included.
     */
    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        coreLogger.error(message, exception, throwable)
    }

    override fun info(message: String) {
        coreLogger.info(message)
    }

    override fun verbose(message: String) {
        coreLogger.verbose(message)
    }

    override fun warn(message: String) {
        coreLogger.warn(message)
    }
}
