/*
 * Singleton ILogger that forwards each call unchanged to one CoreLogger tagged "Spk"; error passes
 * both exception and throwable through.
 */
package com.valvidex.sdk.utils

import com.plugin.logger.CoreLogger
import com.plugin.logger.interfaces.ILogger

object Logger : ILogger {

    /**
     * Created once when the object initializes and shared by all callers.
     */
    private val delegate = CoreLogger("Spk")

    override fun assertMessage(message: String) {
        delegate.assertMessage(message)
    }

    override fun debug(message: String) {
        delegate.debug(message)
    }

    override fun error(message: String, exception: Exception?, throwable: Throwable?) {
        delegate.error(message, exception, throwable)
    }

    override fun info(message: String) {
        delegate.info(message)
    }

    override fun verbose(message: String) {
        delegate.verbose(message)
    }

    override fun warn(message: String) {
        delegate.warn(message)
    }

}
