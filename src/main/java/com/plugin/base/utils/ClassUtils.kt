/*
 * Provides reflection helpers that check for classes and methods, load classes, read system
 * properties and fetch the current Application. closeAndroidPDialog runs only on API 28 and calls
 * suppressHiddenApiWarnings. That method loads PackageParser$Package and ActivityThread through
 * loadClass, then sets mHiddenApiWarningShown on the running ActivityThread. Failures are logged
 * or swallowed, so callers get false, null or an empty string rather than an exception.
 */
package com.plugin.base.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import java.lang.reflect.InvocationTargetException

/**
 * 反射工具类
 */
@SuppressLint("PrivateApi")
object ClassUtils {

    /**
     * 处理Android P弹窗
     */
    @JvmStatic
    fun closeAndroidPDialog(context: Context) {
        // 判断当前版本
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return
        }
        Logger.debug("Android P版本，关闭非官方接口弹窗")
        try {
            // Catching Exception also covers the NullPointerException raised when loadClass
            // returns null and `!!` throws. suppressHiddenApiWarnings does not catch that
            // exception itself.
            suppressHiddenApiWarnings(context)
        } catch (e: Exception) {
            Logger.error("关闭非官方接口弹窗失败", e)
        }
    }

    /**
     * 检测一个类是否存在
     *
     * @param className 类名
     * @return 是否存在
     */
    @JvmStatic
    fun findClass(className: String): Boolean = try {
        // Only ClassNotFoundException is caught, so other loading or initialization errors from
        // forName propagate to the caller.
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    /**
     * 检测类中是否存在方法
     *
     * @param clazz      类
     * @param methodName 方法名
     */
    @JvmStatic
    fun findMethod(clazz: Class<*>?, methodName: String): Boolean {
        // Only public methods, including inherited ones, are searched. The first name match is
        // made accessible and ends the search, so overloads are not told apart, and a null class
        // gives false.
        clazz?.methods?.forEach { method ->
            if (method.name == methodName) {
                method.isAccessible = true
                return true
            }
        }
        return false
    }

    /**
     * 反射加载类操作
     *
     * @param context App 上下文
     * @param name    加载类名
     * @return 返回类
     */
    @JvmStatic
    fun loadClass(context: Context, name: String): Class<*>? {
        // findClass has to succeed first, so a class that Class.forName here cannot see returns
        // null even if the app's loader could load it.
        return if (findClass(name)) {
            try {
                // 尝试从 APP 加载
                context.classLoader.loadClass(name)
            } catch (e: ClassNotFoundException) {
                try {
                    // 尝试从当前项目中加载
                    Class.forName(name)
                } catch (e2: ClassNotFoundException) {
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * 关闭非官方接口弹窗
     */
    @JvmStatic
    private fun suppressHiddenApiWarnings(context: Context) {
        try {
            // If loadClass returns null, `!!` throws a NullPointerException that none of these
            // catch clauses handle.
            val packageParser = loadClass(context, "android.content.pm.PackageParser\$Package")!!
            // 通过反射获取构造方法
            val declaredConstructor = packageParser.getDeclaredConstructor(String::class.java)
            // 设置构造方法的访问权限, 这里必须设置为允许访问, 否则调用会报错
            declaredConstructor.isAccessible = true
            Logger.debug("成功反射访问 PackageParser\$Package 构造函数")
        } catch (e: NoSuchMethodException) {
            Logger.error("反射访问 PackageParser\$Package 失败", e)
        }

        try {
            val activityThread = loadClass(context, "android.app.ActivityThread")!!
            // 获取 currentActivityThread 方法
            val method = activityThread.getDeclaredMethod("currentActivityThread")
            // currentActivityThread is static, so it is invoked with a null receiver. Its result
            // is the instance on which the field is then set.
            method.isAccessible = true

            // 获取当前运行的 ActivityThread 实例
            val currentActivityThread = method.invoke(null)

            // 获取 mHiddenApiWarningShown 字段
            val field = activityThread.getDeclaredField("mHiddenApiWarningShown")
            field.isAccessible = true

            // 设置 mHiddenApiWarningShown 值
            field.setBoolean(currentActivityThread, true)
            Logger.debug("成功反射修改 mHiddenApiWarningShown 字段")
        } catch (e: NoSuchMethodException) {
            Logger.error("反射访问 ActivityThread 失败", e)
        } catch (e: IllegalAccessException) {
            Logger.error("反射访问 ActivityThread 失败", e)
        } catch (e: InvocationTargetException) {
            Logger.error("反射访问 ActivityThread 失败", e)
        } catch (e: NoSuchFieldException) {
            Logger.error("反射访问 ActivityThread 失败", e)
        }
    }

    /**
     * 当前进程的 Application（ActivityThread.currentApplication()），供拿不到 Context 的控制器使用；
     * Application 尚未创建或反射失败时为 null。
     */
    @JvmStatic
    fun loadApplication(): Application? = try {
        // getMethod finds only a public currentApplication. A null or non-Application result
        // becomes null through `as?`.
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Application
    } catch (e: Exception) {
        Logger.error("获取 Application 失败", e)
        null
    }

    /**
     * 将属性值读取为 String。
     *
     * 使用手机 SystemProperties.get(String, String)。
     *
     * @param key 要获取的属性的名称
     * @param defValue 如果未找到该属性，则为默认值
     * @returns 如果已设置，则为此属性的值，否则为 defValue；反射失败时为空字符串
     */
    fun loadSystemProperty(key: String, defValue: String = ""): String {
        // Any Throwable gives an empty string, not defValue, while a null result from get falls
        // back to defValue.
        return try {
            @SuppressLint("PrivateApi")
            val systemProperties = Class.forName("android.os.SystemProperties")
            val getMethod = systemProperties.getMethod("get", String::class.java, String::class.java)
            getMethod.invoke(systemProperties, key, defValue) as? String ?: defValue
        } catch (e: Throwable) {
            ""
        }
    }

}
