/*
 * Derives device and event identifiers from MobileController data. When no OAID is available it
 * falls back to a random id kept in SharedPreferences.
 */
package com.plugin.mobile.utils

import android.content.Context
import android.os.Build
import com.plugin.base.utils.ClassUtils
import com.plugin.base.utils.Md5Utils
import com.plugin.mobile.controllers.MobileController
import java.util.UUID

/**
 * 设备标识：
 * - udid：有 OAID 时为其 MD5，否则为 "diy" + 自生成标识（之后取到 OAID 时调用方会重取）；
 * - devId：Android ID 与硬件信息的 MD5，同一设备不变；
 * - diyDevId：首次生成的随机标识，保存在本地；
 * - 埋点 trackId：每次新生成。
 */
object UdIdUtils {

    private const val PREFERENCES = "Plugin-Mobile-UdId"
    private const val KEY_DIY_ID = "diyDevId"

    fun createUdId(): String {
        val oaId = MobileController.loadOaId()
        // loadOaId returns "unKnown" on failure, which matches this case-insensitive check and
        // yields "diy" followed by 32 hex characters.
        return if (oaId.contains("unknown", ignoreCase = true)) "diy${createDeviceDiyId()}" else Md5Utils.md5(oaId)
    }

    fun createDeviceId(): String = Md5Utils.md5(
        listOf(MobileController.loadAndroidId(), Build.BRAND, Build.MODEL, Build.MANUFACTURER, Build.HARDWARE).joinToString("|")
    )

    /**
     * Synchronized so that concurrent first calls in this process cannot each generate and store a
     * different id. Without an Application nothing is stored, and every call returns a fresh id.
     */
    @Synchronized
    fun createDeviceDiyId(): String {
        val preferences = ClassUtils.loadApplication()?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        preferences?.getString(KEY_DIY_ID, null)?.let { return it }
        val id = newId()
        preferences?.edit()?.putString(KEY_DIY_ID, id)?.apply()
        return id
    }

    fun createEventTrackId(): String = newId()

    /**
     * A 36-character UUID minus its four hyphens leaves 32 hex characters.
     */
    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")
}
