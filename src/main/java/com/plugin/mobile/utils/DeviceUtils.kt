/*
 * Detects the device's maker or ROM in one of three ways. Most checks do case-insensitive matches
 * on Build.MANUFACTURER, Build.BRAND or Build.DISPLAY. Others test whether a vendor system
 * property is set, and one tests whether a package is installed. Property checks go through
 * loadSystemProperty, which tries ClassUtils first and a JNI reader second. The checks are
 * independent and keep no state, so more than one can return true on the same device.
 */
package com.plugin.mobile.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import com.plugin.base.utils.ClassUtils
import com.plugin.simulator.jni.PropertiesGet

import java.util.Locale

internal object DeviceUtils {
    fun isASUS(): Boolean {
        return Build.MANUFACTURER.equals("ASUS", ignoreCase = true)
                || Build.BRAND.equals("ASUS", ignoreCase = true)
    }

    fun isBlackShark(): Boolean {
        return Build.MANUFACTURER.equals("BLACKSHARK", ignoreCase = true)
                || Build.BRAND.equals("BLACKSHARK", ignoreCase = true)
    }

    /**
     * Matches the ODM manufacturer property against PRIZE, not the Build fields; an unset property
     * yields "" and so false.
     */
    fun isCooSea(): Boolean {
        return loadSystemProperty("ro.odm.manufacturer", "")
            .equals("PRIZE", ignoreCase = true)
    }

    /**
     * True only when the package com.coolpad.deviceidsupport is installed. getPackageInfo throws
     * when it is absent, and the catch turns that, or any other exception, into false. API 33 and
     * above need the PackageInfoFlags overload.
     */
    fun isCoolPad(context: Context): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo("com.coolpad.deviceidsupport", PackageManager.PackageInfoFlags.of(0))
            } else {
                context.packageManager.getPackageInfo("com.coolpad.deviceidsupport", 0)
            }
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Property-presence checks like this one return true for any non-empty value, because the
     * empty default stands for unset.
     */
    fun isEmui(): Boolean {
        return !TextUtils.isEmpty(loadSystemProperty("ro.build.version.emui", ""))
    }

    fun isFreeMe(): Boolean {
        return !TextUtils.isEmpty(loadSystemProperty("ro.build.freeme.label", ""))
    }

    fun isHinOva(): Boolean {
        return Build.MANUFACTURER.equals("Hinova", ignoreCase = true)
                || Build.BRAND.equals("Hinova", ignoreCase = true)
    }

    /**
     * Checks BRAND only, unlike most checks here, which accept either MANUFACTURER or BRAND.
     */
    fun isHonor(): Boolean {
        return Build.BRAND.equals("HONOR", ignoreCase = true)
    }

    fun isHuawei(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
                || Build.BRAND.equals("HUAWEI", ignoreCase = true)
    }

    /**
     * Also matches the ZUK brand in addition to LENOVO.
     */
    fun isLenovo(): Boolean {
        return Build.MANUFACTURER.equals("LENOVO", ignoreCase = true)
                || Build.BRAND.equals("LENOVO", ignoreCase = true)
                || Build.BRAND.equals("ZUK", ignoreCase = true)
    }

    fun isMagic(): Boolean {
        return !TextUtils.isEmpty(loadSystemProperty("ro.build.version.magic", ""))
    }

    /**
     * Also true when the build display string, uppercased with the default locale, contains FLYME.
     */
    fun isMeiZu(): Boolean {
        return Build.MANUFACTURER.equals("MEIZU", ignoreCase = true)
                || Build.BRAND.equals("MEIZU", ignoreCase = true)
                || Build.DISPLAY.uppercase(Locale.getDefault()).contains("FLYME")
    }

    fun isMiui(): Boolean {
        return !TextUtils.isEmpty(loadSystemProperty("ro.miui.ui.version.name", ""))
    }

    /**
     * Accepts both the MOTOLORA and motorola spellings in either field.
     */
    fun isMotoLora(): Boolean {
        return Build.MANUFACTURER.equals("MOTOLORA", ignoreCase = true)
                || Build.MANUFACTURER.equals("motorola", ignoreCase = true)
                || Build.BRAND.equals("MOTOLORA", ignoreCase = true)
                || Build.BRAND.equals("motorola", ignoreCase = true)
    }

    /**
     * True for CMDC or NZONE in either MANUFACTURER or BRAND.
     */
    fun isNZone(): Boolean {
        return Build.MANUFACTURER.equals("CMDC", ignoreCase = true)
                || Build.BRAND.equals("CMDC", ignoreCase = true)
                || Build.MANUFACTURER.equals("NZONE", ignoreCase = true)
                || Build.BRAND.equals("NZONE", ignoreCase = true)
    }

    fun isNubia(): Boolean {
        return Build.MANUFACTURER.equals("NUBIA", ignoreCase = true)
                || Build.BRAND.equals("NUBIA", ignoreCase = true)
    }

    fun isOnePlus(): Boolean {
        return Build.MANUFACTURER.equals("ONEPLUS", ignoreCase = true)
                || Build.BRAND.equals("ONEPLUS", ignoreCase = true)
    }

    /**
     * Also true when the opporom version property is set, even if the Build fields name another
     * maker.
     */
    fun isOppo(): Boolean {
        return Build.MANUFACTURER.equals("OPPO", ignoreCase = true)
                || Build.BRAND.equals("OPPO", ignoreCase = true)
                || !TextUtils.isEmpty(loadSystemProperty("ro.build.version.opporom", ""))
    }

    /**
     * Brand-only match, like isRedmi below.
     */
    fun isRealMe(): Boolean {
        return Build.BRAND.equals("REALME", ignoreCase = true)
    }

    fun isRedmi(): Boolean {
        return Build.BRAND.equals("REDMI", ignoreCase = true)
    }

    fun isSSUI(): Boolean {
        return !TextUtils.isEmpty(loadSystemProperty("ro.ssui.product", ""))
    }

    fun isSamsung(): Boolean {
        return Build.MANUFACTURER.equals("SAMSUNG", ignoreCase = true)
                || Build.BRAND.equals("SAMSUNG", ignoreCase = true)
    }

    fun isTianYi(): Boolean {
        return Build.MANUFACTURER.equals("Tianyi", ignoreCase = true)
                || Build.BRAND.equals("Tianyi", ignoreCase = true)
    }

    /**
     * Also true when the vivo OS version property is set, regardless of the Build fields.
     */
    fun isViVo(): Boolean {
        return Build.MANUFACTURER.equals("VIVO", ignoreCase = true)
                || Build.BRAND.equals("VIVO", ignoreCase = true)
                || !TextUtils.isEmpty(loadSystemProperty("ro.vivo.os.version", ""))
    }

    fun isXiaomi(): Boolean {
        return Build.MANUFACTURER.equals("XIAOMI", ignoreCase = true)
                || Build.BRAND.equals("XIAOMI", ignoreCase = true)
    }

    fun isZTE(): Boolean {
        return Build.MANUFACTURER.equals("ZTE", ignoreCase = true)
                || Build.BRAND.equals("ZTE", ignoreCase = true)
    }

    /**
     * Tries ClassUtils with an empty default, then the JNI PropertiesGet reader, and returns
     * defValue when both give empty. For example, ClassUtils returning "" and JNI returning "12"
     * yields "12".
     */
    fun loadSystemProperty(key: String, defValue: String): String {
        var result = ClassUtils.loadSystemProperty(key, "")
        if (TextUtils.isEmpty(result)) {
            result = PropertiesGet.getString(key, defValue)
        }

        // Covers the JNI reader returning an empty string in place of the default.
        if (TextUtils.isEmpty(result)) {
            return defValue
        }
        return result
    }
}
