/*
 * Reports an emulator when any check matches, evaluated left to right and stopping at the first
 * hit: the ro.kernel.qemu property, hardware names, fingerprint and model substrings,
 * manufacturer, then installed packages. The package lookups run last, only after every property
 * check misses.
 */
package com.plugin.simulator.jni

import android.content.Context
import android.os.Build
import com.plugin.base.utils.AppUtils

/**
 * 模拟器检测：QEMU 内核属性、模拟器硬件名、构建指纹与型号、已安装的模拟器自带应用，任一命中即为模拟器。
 */
object EmulatorDetectUtil {

    private val EMULATOR_HARDWARE = listOf("goldfish", "ranchu", "vbox86", "nox", "ttvm_x86")

    private val EMULATOR_PACKAGES = listOf(
        "com.bluestacks.appmart",   // BlueStacks
        "com.bignox.app",           // 夜神
        "com.microvirt.market",     // 逍遥
        "com.mumu.launcher",        // MuMu
        "com.android.flysilkworm",  // 雷电
    )

    fun isSimulator(context: Context): Boolean =
        PropertiesGet.getString("ro.kernel.qemu", "0") == "1"
                || EMULATOR_HARDWARE.any { Build.HARDWARE.contains(it, ignoreCase = true) }
                || Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || EMULATOR_PACKAGES.any { AppUtils.isInstalled(context, it) }
}
