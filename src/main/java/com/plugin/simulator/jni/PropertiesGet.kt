/*
 * Reads properties by key through native calls. The getString variants turn a null native result
 * into an empty string or the caller's default.
 */
package com.plugin.simulator.jni

import kotlin.jvm.JvmStatic

object PropertiesGet {
    @JvmStatic

    external fun nativeGet(key: String): String?

    @JvmStatic
    external fun nativeGet(key: String, def: String): String?

    @JvmStatic
    fun getString(key: String): String {
        return nativeGet(key) ?: ""
    }

    @JvmStatic
    fun getString(key: String, def: String): String {
        return nativeGet(key, def) ?: def
    }

    init {
        System.loadLibrary("property")
    }
}
