/*
 * Base for vendor identifier readers: callers run init, check isSupport, then read; subclasses
 * override only the ids they supply.
 */
package com.plugin.mobile.impls.base

import android.content.Context

/**
 * 厂商设备标识（OAID / VAID / AAID）实现的基类；基类的读取结果均为 null。
 */
abstract class BaseImpl(protected val mContext: Context) {

    open fun init() {}

    /** 当前设备是否支持该厂商的标识服务。 */
    abstract fun isSupport(): Boolean

    open fun loadAaId(): String? = null

    open fun loadOaId(): String? = null

    open fun loadVaId(): String? = null
}
