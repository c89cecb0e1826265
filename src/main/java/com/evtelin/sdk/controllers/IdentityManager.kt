/*
 * Holds the login user ID and session ID in volatile fields that are written under the object lock
 * and read without locking. Getters return an empty string when a value is unset, and initOnce
 * sets a one-time flag to true.
 */
package com.evtelin.sdk.controllers

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 身份与会话信息管理器。
 * 负责缓存登录用户 ID、会话 ID，并提供初始化保护。
 */
internal object IdentityManager {
    /** 登录用户 ID */
    @Volatile
    private var loginUid: String? = null

    /** 会话 ID */
    @Volatile
    private var sessionId: String? = null

    /** 设备标识 */
    private var deviceId: String? = null

    /** 初始化一次性标记 */
    private val initialized = AtomicBoolean(false)

    @Synchronized
    fun setLoginUid(uid: String?) {
        loginUid = uid
    }

    @Synchronized
    fun setSessionId(id: String?) {
        sessionId = id
    }

    @Synchronized
    fun initOnce() {
        if (initialized.get()) return
        initialized.compareAndSet(false, true)
    }

    fun getLoginUid(): String = loginUid ?: ""

    fun getSessionId(): String = sessionId ?: ""
}
