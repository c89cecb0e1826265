/*
 * Reports the processor from three sources: the Build ABI list, the raw /proc/cpuinfo text, and
 * the ro.product.cpu.abi property read through ClassUtils. The two checks combine them, one
 * looking for "x86" and the other looking for a vendor on the model-name line.
 */
package com.plugin.base.utils

import android.os.Build
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * CPU信息检测工具
 */
object CPUInfoUtil {

    /**
     * 获取 CPU 基本信息
     */
    @JvmStatic
    fun getBasicCPUInfo(): String {
        return "SUPPORTED_ABIS: ${Build.SUPPORTED_ABIS.contentToString()}"
    }

    /**
     * 获取 CPU 详细信息
     */
    @JvmStatic
    fun getDetailedCPUInfo(): String {
        return StringBuilder().also {
            try {
                // A file is read line by line, and an IOException is logged. Whatever was appended
                // before the error is still returned, so the text may be empty or partial.
                BufferedReader(FileReader("/proc/cpuinfo")).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        it.append(line).append("\n")
                        line = reader.readLine()
                    }
                }
            } catch (e: IOException) {
                Logger.error("Failed to read /proc/cpuinfo", e)
            }
        }.toString()
    }

    @JvmStatic
    fun getCpuAbi(defaultValue: String = ""): String =
        ClassUtils.loadSystemProperty("ro.product.cpu.abi", defaultValue)

    /**
     * Passing "arm" as the default means a missing property never matches, so only the ABI list
     * can then make this true.
     */
    @JvmStatic
    fun isRunningX86(): Boolean =
        getCpuAbi("arm").contains("x86", ignoreCase = true) || getBasicCPUInfo().contains("x86", ignoreCase = true)

    @JvmStatic
    fun isRunningIntelOrAmd(): Boolean =
        getDetailedCPUInfo().split("\n").map { StringUtils.removeAllWhitespace(it).lowercase() }
            .find { it.contains("modelname") }?.let { it.contains("intel") || it.contains("amd") } ?: false
}
