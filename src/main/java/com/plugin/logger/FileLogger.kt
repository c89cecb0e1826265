/*
 * Writes formatted log entries to rotating .log files in an app directory. log() formats the entry
 * on the calling thread and drops it when it is empty or logger display is on. It then hands the
 * append to ThreadPoolController. Inside that task, getOrCreateLogFile reuses the newest file if
 * it is under the size limit, or prunes old files and creates a new timestamped one.
 */
package com.plugin.logger

import android.content.Context
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.logger.base.BaseLogger
import com.plugin.logger.controllers.LoggerController
import com.plugin.logger.interfaces.ILogger
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 文件输出日志器。
 *
 * 说明：
 * - 最新文件达到 5MB 时新建文件，文件名带时间戳 `yyyyMMdd_HHmmss`，最多保留 5 个日志文件。
 * - 开启 logger 显示时不写文件（见 [LoggerController.isShowLogger]）。
 * - 写入在单线程线程池中执行。
 */
class FileLogger(private val context: Context, tag: String) : BaseLogger(tag), ILogger {

    /**
     * Resolved on first access, so the directory is created only when a file lookup first needs
     * it.
     */
    val logDir: File by lazy { createLogDir(this) }

    private val maxFiles = 5
    private val maxFileSizeBytes = 5 * 1024 * 1024L

    companion object {

        /** 创建/获取日志目录：优先 `externalFilesDir("logs")`，为空则退到 `filesDir`。 */
        fun createLogDir(logger: FileLogger): File {
            val logDir =
                logger.context.getExternalFilesDir("logs") ?: logger.context.filesDir
            if (!logDir.exists()) {
                logDir.mkdirs()
            }
            return logDir
        }

        fun matchesLogFile(file: File): Boolean = isLogFile(file)

        fun isLogFile(file: File): Boolean {
            return file.isFile && file.name.endsWith(".log")
        }
    }

    fun createTimestamp(): String =
        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    fun getLatestLogFile(): File? {
        return logDir.listFiles(::matchesLogFile)?.maxByOrNull { it.lastModified() }
    }

    fun getOrCreateLogFile(): File {
        val latestFile = getLatestLogFile()
        // The newest file is chosen by lastModified. A file at or above 5 * 1024 * 1024 = 5242880
        // bytes forces rotation, and so does a directory with no .log files.
        if (latestFile != null && latestFile.length() < maxFileSizeBytes) return latestFile

        cleanOldFiles()

        // The timestamp has second precision, so two rotations in the same second produce the same
        // name and the existence check reuses that file.
        val newFile = File(logDir, "${context.packageName}_${createTimestamp()}.log")
        if (!newFile.exists()) {
            newFile.createNewFile()
        }
        return newFile
    }

    // 级别：1=verbose、2=debug、3=info、4=warn、5=error、6=assert
    override fun info(message: String) = log(3, message)

    override fun debug(message: String) = log(2, message)

    override fun warn(message: String) = log(4, message)

    override fun error(message: String, exception: Exception?, throwable: Throwable?) =
        log(5, message, exception, throwable)

    override fun verbose(message: String) = log(1, message)

    override fun assertMessage(message: String) = log(6, message)

    fun cleanOldFiles() {
        val files = logDir.listFiles(::isLogFile).orEmpty().sortedBy { it.lastModified() }
        // Makes room before a new file is added. With 5 files, filesToDelete is 0 and the oldest
        // file is deleted, leaving 4 plus the new one, so 5 in all. With 3 files the value is
        // negative and nothing is deleted.
        val filesToDelete = files.size - maxFiles
        if (0 <= filesToDelete) files.take(filesToDelete + 1).forEach { it.delete() }
    }

    fun appendToFile(file: File, content: String) {
        FileWriter(file, true).use { writer ->
            writer.write(content)
            writer.flush()
        }
    }

    fun log(level: Int, message: String, exception: Exception? = null, throwable: Throwable? = null) {
        val logEntry = buildFormattedMessage(
            level,
            message,
            exception,
            throwable
        ).takeIf { it.isNotEmpty() && !LoggerController.isShowLogger } ?: return

        // Only the file lookup, rotation and append run inside the submitted task; formatting and
        // the isShowLogger check have already happened on the caller's thread.
        ThreadPoolController.executeSingle {
            appendToFile(getOrCreateLogFile(), "$logEntry${System.lineSeparator()}")
        }
    }
}
