/*
 * Declares the calls a device-identifier provider answers: context attach, permission handling,
 * init, two support checks and four string loads.
 */
package com.cynera.base.interfaces

import android.content.Context

/**
 * 移动安全联盟（MSA）设备标识接口：OAID / VAID / AAID。
 */
interface IMsaProxy {

    fun attachBaseContext(context: Context)

    fun handleRequestPermission()

    fun init()

    fun isSupportRequestPermission(): Boolean

    fun isSupport(): Boolean

    fun loadOaId(): String

    fun loadVaId(): String

    fun loadAaId(): String

    fun loadVersion(): String
}
