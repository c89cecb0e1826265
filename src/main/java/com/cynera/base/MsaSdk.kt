/*
 * Forwards device-identifier and permission calls to an implementation class loaded by name at
 * runtime, and stands in front of it as a guard. attachBaseContext must run first. It reads a
 * lazily computed device flag and, on x86 devices that pass the CPU vendor check, returns before
 * loading anything. Otherwise it loads com.cynera.impl.MsaImpl, builds it with its no-argument
 * constructor and keeps it in mProxyImpl, the only shared state. Every later call forwards to that
 * instance and falls back to a warning, false or "unKnown" while it is null.
 */
package com.cynera.base

import android.content.Context
import com.cynera.base.channel.ChannelProxy
import com.cynera.base.interfaces.IMsaProxy
import com.cynera.base.utils.Logger
import com.plugin.base.utils.CPUInfoUtil
import com.plugin.base.utils.ClassUtils

/**
 * Msa SDK
 */
object MsaSdk : IMsaProxy {

    /**
     * Computed on first read and then cached, so the CPU checks and their warning run at most
     * once.
     */
    private val isUnSupportedDevice by lazy { isX86IntelOrAmdDevice() }

    /**
     * Assigned only in attachBaseContext, so it stays null on unsupported devices and before that
     * method runs.
     */
    private var mProxyImpl: ChannelProxy? = null

    private fun isX86IntelOrAmdDevice(): Boolean {
        val isX86IntelOrAmd = CPUInfoUtil.isRunningX86() && CPUInfoUtil.isRunningIntelOrAmd()
        if (isX86IntelOrAmd) Logger.warn("==> 当前设备为 x86 架构 Intel or Amd 芯片")
        return isX86IntelOrAmd
    }

    override fun attachBaseContext(context: Context) {
        Logger.debug("attachBaseContext ==> isUnSupportedDevice : $isUnSupportedDevice")
        if (isUnSupportedDevice) return
        // Checking first keeps two warnings apart: a class absent from the build, and a class that
        // loads but is not a ChannelProxy.
        if (ClassUtils.findClass("com.cynera.impl.MsaImpl")) {
            // The as? cast gives null instead of throwing when the loaded class does not implement
            // ChannelProxy, and a null from loadClass also ends in null.
            mProxyImpl = ClassUtils.loadClass(
                context,
                "com.cynera.impl.MsaImpl"
            )?.getDeclaredConstructor()?.newInstance() as? ChannelProxy
            mProxyImpl?.attachBaseContext(context) ?: Logger.warn("attachBaseContext ==> Running Msa Class Not Declared")
        } else {
            Logger.warn("attachBaseContext ==> Running Impl Path is Not Found")
        }
    }

    override fun handleRequestPermission() {
        Logger.debug("handleRequestPermission ==> mProxyImpl : $mProxyImpl")
        if (isUnSupportedDevice) return
        mProxyImpl?.handleRequestPermission() ?: Logger.warn("handleRequestPermission ==> Running Msa Class Not Declared")
    }

    override fun init() {
        if (isUnSupportedDevice) return
        mProxyImpl?.init() ?: Logger.warn("Init ==> Running Msa Class Not Declared")
    }

    override fun isSupportRequestPermission(): Boolean {
        Logger.debug("isSupportRequestPermission ==> mProxyImpl : $mProxyImpl")
        // A false result here covers both an unsupported device and a missing proxy, so callers
        // cannot tell the two apart.
        if (isUnSupportedDevice) return false
        return mProxyImpl?.isSupportRequestPermission() ?: false
    }

    override fun isSupport(): Boolean {
        Logger.debug("isSupport ==> mProxyImpl : $mProxyImpl")
        if (isUnSupportedDevice) return false
        return mProxyImpl?.isSupport() ?: false
    }

    override fun loadOaId(): String {
        Logger.debug("loadOaId ==> mProxyImpl : $mProxyImpl")
        // Only triggers the device check; the result does not change the outcome
        isUnSupportedDevice
        // On an unsupported device mProxyImpl is never assigned, so this still ends at "unKnown",
        // the same as the early returns in the other methods.
        return mProxyImpl?.loadOaId() ?: "unKnown"
    }

    override fun loadVaId(): String {
        Logger.debug("loadVaId ==> mProxyImpl : $mProxyImpl")
        // Only triggers the device check; the result does not change the outcome
        isUnSupportedDevice
        return mProxyImpl?.loadVaId() ?: "unKnown"
    }

    override fun loadAaId(): String {
        Logger.debug("loadAaId ==> mProxyImpl : $mProxyImpl")
        // Only triggers the device check; the result does not change the outcome
        isUnSupportedDevice
        return mProxyImpl?.loadAaId() ?: "unKnown"
    }

    override fun loadVersion(): String {
        Logger.debug("loadVersion ==> mProxyImpl : $mProxyImpl")
        // Only triggers the device check; the result does not change the outcome
        isUnSupportedDevice
        return mProxyImpl?.loadVersion() ?: "unKnown"
    }

}
