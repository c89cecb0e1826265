/*
 * A single shared ILogger that forwards every logging call, with the same arguments, to one
 * private CoreLogger created with a fixed tag, so all messages routed through it carry that tag.
 */
package com.zennerel.advertise.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger {
    /**
     * Created once, when the object is first accessed; every override writes through this one
     * instance.
     */
    private val coreLogger = CoreLogger("Advertise-GroMore-Csj")
    override fun assertMessage(message: String) {
        coreLogger.assertMessage(message)
    }

    override fun debug(message: String) {
        coreLogger.debug(message)
    }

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
