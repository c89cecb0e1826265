/*
 * Wraps one SharedPreferences file opened by init, picking the typed put or get from the runtime
 * type of the value or the default.
 */
package com.plugin.base.controllers

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 键值缓存。支持 String、Boolean、Long；init 之前读到默认值，写入被丢弃。
 */
abstract class BaseCacheController {

    private var mPreferences: SharedPreferences? = null

    fun init(context: Context, name: String) {
        // The application context is used so the stored preferences do not hold on to an Activity.
        mPreferences = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun <T> saveData(key: String, value: T) {
        val editor = mPreferences?.edit() ?: return
        // Any type other than Boolean or Long, Int included, is stored as its toString text, so it
        // has to be read back with a String default.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> loadData(key: String, defaultValue: T): T {
        val preferences = mPreferences ?: return defaultValue
        // The default's type picks the getter; e.g. loadData("n", 0L) calls getLong, while an Int
        // default takes the String branch.
        return when (defaultValue) {
            is Boolean -> preferences.getBoolean(key, defaultValue)
            is Long -> preferences.getLong(key, defaultValue)
            else -> preferences.getString(key, defaultValue.toString())
        } as T
    }
}
