/*
 * Gathers device identifiers and environment facts for the rest of the program. Each getter
 * returns the UNKNOWN marker instead of null when a value cannot be read. An Application context,
 * found lazily and cached in mContext, is shared by every getter, and init attaches MsaSdk to it
 * before loadOaId asks MsaSdk for an OAID. The OAID and the emulator result are kept in volatile
 * fields once obtained; the other getters read the system again on each call.
 */
package com.plugin.mobile.controllers

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.cynera.base.MsaSdk
import com.plugin.base.utils.ClassUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.impls.reflect.ViVoImpl
import com.plugin.mobile.utils.DeviceUtils
import com.plugin.mobile.utils.Logger
import com.plugin.simulator.jni.EmulatorDetectUtil
import java.net.Inet6Address
import java.net.NetworkInterface

/**
 * 设备信息：OAID、Android ID、IMEI、品牌型号、网络、ROM、UA、IPv6、模拟器与 Wi-Fi。
 * 取不到的值为 "unKnown"。Context 取自当前 Application（init 不带参数）。
 */
object MobileController {

    /**
     * Callers such as UdIdUtils detect this marker with a case-insensitive "unknown" check.
     */
    private const val UNKNOWN = "unKnown"

    @Volatile
    private var mContext: Context? = null

    @Volatile
    private var mOaId: String? = null

    @Volatile
    private var mSimulator: Boolean? = null

    /**
     * Calls ClassUtils.loadApplication again on every access until it returns non-null, then keeps
     * that instance.
     */
    private val context: Context? get() = mContext ?: ClassUtils.loadApplication()?.also { mContext = it }

    /**
     * 接入 MSA（OAID），并缓存模拟器检测结果。
     */
    fun init() {
        // Logger.error returns Unit, so this logs and exits, and MsaSdk is left unset when there
        // is no Application.
        val context = context ?: return Logger.error("init : Application 不可用")
        MsaSdk.attachBaseContext(context)
        MsaSdk.init()
        Logger.debug("init , brand : ${loadDeviceBrand()} , model : ${loadDeviceModel()} , simulator : ${isSimulator()}")
    }

    /**
     * OAID：先取 MSA，取不到时按厂商实现读取（vivo）。取到有效值后缓存。
     */
    fun loadOaId(): String {
        // Only valid ids reach mOaId, so a failed lookup is tried again on the next call.
        mOaId?.let { return it }
        val oaId = MsaSdk.loadOaId().takeIf { isValid(it) } ?: loadVendorOaId()
        if (oaId != null && isValid(oaId)) {
            mOaId = oaId
            return oaId
        }
        return UNKNOWN
    }

    private fun loadVendorOaId(): String? {
        val context = context ?: return null
        // ViVoImpl is the only vendor reader; on any other device there is no fallback. Its init
        // must run before isSupport and loadOaId.
        val impl: BaseImpl = if (DeviceUtils.isViVo()) ViVoImpl(context) else return null
        return try {
            impl.init()
            if (impl.isSupport()) impl.loadOaId() else null
        } catch (e: Exception) {
            Logger.error("读取厂商 OAID 失败", e)
            null
        }
    }

    /**
     * Rejects null, blank, anything containing "unknown", and strings made only of '0' and '-';
     * for example "0000-0000" fails and "a0-1" passes.
     */
    private fun isValid(id: String?): Boolean =
        !id.isNullOrBlank() && !id.contains("unknown", ignoreCase = true) && id.any { it != '0' && it != '-' }

    @SuppressLint("HardwareIds")
    fun loadAndroidId(): String {
        val context = context ?: return UNKNOWN
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() } ?: UNKNOWN
    }

    /** Android 10 起应用不能读取 IMEI。 */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun loadImei(): String {
        // API 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return UNKNOWN
        val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return UNKNOWN
        return try {
            @Suppress("DEPRECATION")
            manager.deviceId?.takeIf { it.isNotBlank() } ?: UNKNOWN
        } catch (e: SecurityException) {
            // Thrown when the phone-state permission is missing; it is reported as UNKNOWN instead
            // of failing.
            UNKNOWN
        }
    }

    fun loadDeviceBrand(): String = Build.BRAND ?: UNKNOWN

    fun loadDeviceModel(): String = Build.MODEL ?: UNKNOWN

    fun loadDeviceAndroidVersion(): String = Build.VERSION.RELEASE ?: UNKNOWN

    /** "WIFI"、"MOBILE"、"ETHERNET"、"NONE"（无网络）。 */
    fun loadDeviceNetworkType(): String {
        // No capabilities means there is no readable active network: the result is "NONE" when a
        // context exists and UNKNOWN when it does not. A network with none of the three transports
        // below also gives UNKNOWN.
        val capabilities = loadNetworkCapabilities() ?: return if (context == null) UNKNOWN else "NONE"
        return when {
            // The transports are checked in this order, so a network that reports both Wi-Fi and
            // cellular counts as "WIFI".
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> UNKNOWN
        }
    }

    fun isWifiConnected(): Boolean =
        loadNetworkCapabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false

    private fun loadNetworkCapabilities(): NetworkCapabilities? {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return try {
            // Gives null when there is no active network. A SecurityException, such as one caused
            // by a missing network-state permission, is logged and also gives null.
            manager.getNetworkCapabilities(manager.activeNetwork ?: return null)
        } catch (e: SecurityException) {
            Logger.error("读取网络状态失败", e)
            null
        }
    }

    /** 厂商 ROM 名称，未识别时为 "Android"。 */
    fun loadDeviceRom(): String = when {
        // The first matching check wins, so a device that answers true to several checks reports
        // the earliest name.
        DeviceUtils.isMiui() -> "MIUI"
        DeviceUtils.isMagic() -> "MagicOS"
        DeviceUtils.isEmui() -> "EMUI"
        DeviceUtils.isOppo() -> "ColorOS"
        DeviceUtils.isViVo() -> "OriginOS"
        DeviceUtils.isMeiZu() -> "Flyme"
        DeviceUtils.isFreeMe() -> "FreemeOS"
        DeviceUtils.isSSUI() -> "SSUI"
        DeviceUtils.isSamsung() -> "OneUI"
        else -> "Android"
    }

    /** 系统 http.agent，缺省时按系统信息拼出；只保留可见 ASCII 字符（用作请求头）。 */
    fun loadDeviceUserAgent(): String {
        val agent = System.getProperty("http.agent")?.takeIf { it.isNotBlank() }
            ?: "Dalvik/2.1.0 (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL} Build/${Build.ID})"
        // Keeps only the characters from ' ' to '~', so non-ASCII letters, for example in a model
        // name, are dropped before the value is used as a header.
        return agent.filter { it in ' '..'~' }
    }

    /** 第一个全局 IPv6 地址，没有时为 "unKnown"。 */
    fun loadDeviceIpv6(): String = try {
        // Skips interfaces that are down or loopback, then link-local, loopback and site-local
        // addresses. substringBefore('%') drops a scope suffix such as "%wlan0". Enumeration
        // errors are logged and give UNKNOWN.
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .filterIsInstance<Inet6Address>()
            .firstOrNull { !it.isLinkLocalAddress && !it.isLoopbackAddress && !it.isSiteLocalAddress }
            ?.hostAddress?.substringBefore('%') ?: UNKNOWN
    } catch (e: Exception) {
        Logger.error("读取 IPv6 失败", e)
        UNKNOWN
    }

    /** 模拟器检测结果，检测一次后缓存。 */
    fun isSimulator(): Boolean {
        mSimulator?.let { return it }
        // Without a context this returns false and caches nothing, so detection still runs once a
        // context is found.
        val context = context ?: return false
        return EmulatorDetectUtil.isSimulator(context).also { mSimulator = it }
    }
}
