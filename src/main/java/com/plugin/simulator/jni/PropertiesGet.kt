package com.plugin.simulator.jni

import kotlin.jvm.JvmStatic

object PropertiesGet {
    @JvmStatic

    external fun nativeGet(key: String): String?

    @JvmStatic
    external fun nativeGet(key: String, def: String): String?

    @JvmStatic
    fun getString(key: String): String {
        val ret: String? = nativeGet(key);
        return ret ?: ""
    }

    @JvmStatic
    fun getString(key: String, def: String): String {
        val ret: String? = nativeGet(key, def);
        return ret ?: def
    }

    /**
     * Runs on first use of this object, so the native library is loaded before any nativeGet call.
     */
    init {
        System.loadLibrary("property")
    }
}
