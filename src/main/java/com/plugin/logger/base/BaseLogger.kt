/*
 * Builds one log line per call; the body is encrypted through LogMessageCipher only while
 * LoggerController.isEncryptLogger is set.
 */
package com.plugin.logger.base

import com.plugin.logger.cipher.LogMessageCipher
import com.plugin.logger.controllers.LoggerController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志器基类：统一日志格式，开启加密时（见 [LoggerController.isEncryptLogger]）正文与堆栈经
 * [LogMessageCipher] 加密。
 */
abstract class BaseLogger(val tag: String) {

    /**
     * 一行日志：`时间 级别/tag [线程]: 正文`，正文后附 exception 与 throwable 的堆栈。
     * 级别：1=verbose、2=debug、3=info、4=warn、5=error、6=assert。
     */
    fun buildFormattedMessage(level: Int, message: String, exception: Exception? = null, throwable: Throwable? = null): String {
        val body = buildString {
            append(message)
            exception?.let { append('\n').append(it.stackTraceToString()) }
            // The identity check stops one object passed as both exception and throwable from
            // printing its stack twice.
            throwable?.takeIf { it !== exception }?.let { append('\n').append(it.stackTraceToString()) }
        }
        // Only the body is encrypted; the time, level, tag and thread stay readable.
        val text = if (LoggerController.isEncryptLogger) LogMessageCipher.encrypt(body) else body
        // Each call creates a new formatter, so no SimpleDateFormat is shared between threads.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        // Level 3 gives index 2, which is 'I'; levels outside 1..6 print '?'.
        val levelName = "VDIWEA".getOrElse(level - 1) { '?' }
        return "$time $levelName/$tag [${Thread.currentThread().name}]: $text"
    }
}
