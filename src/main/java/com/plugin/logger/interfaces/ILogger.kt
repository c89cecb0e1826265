/*
 * Contract that each module's Logger object meets by delegating to a CoreLogger; only error takes
 * an exception or throwable.
 */
package com.plugin.logger.interfaces

/**
 * 日志接口：级别 verbose、debug、info、warn、error、assert。
 */
interface ILogger {

    fun info(message: String)

    fun debug(message: String)

    fun warn(message: String)

    /** 调用方可只传 message，或再带上 exception / throwable。 */
    fun error(message: String, exception: Exception? = null, throwable: Throwable? = null)

    fun verbose(message: String)

    fun assertMessage(message: String)
}
