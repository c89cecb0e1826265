/*
 * Process-wide holder of the logged-in user id and session id. Values are written through
 * synchronized setters and read without locking, and the getters turn an unset value into an empty
 * string.
 */
package com.evtelin.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户会话信息
 * 存储登录用户ID和会话ID
 */
public final class UserSession {
    public static final UserSession INSTANCE = new UserSession();
    private UserSession() {}
    
    private static String loginUid;
    
    /**
     * Volatile so that getSessionId, which is not synchronized, sees the latest value written by
     * setSessionId.
     */
    private static volatile String sessionId;
    
    private static String deviceId;

    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    
    /**
     * 设置登录用户ID
     */
    public static synchronized void setLoginUid(String uid) {
        loginUid = uid;
    }

    /**
     * 设置会话ID
     */
    public static synchronized void setSessionId(String session) {
        sessionId = session;
    }

    /**
     * 标记已初始化
     */
    public static synchronized void markInitialized() {
        // The flag only moves from false to true; once it is set, later calls return here.
        if (initialized.get()) {
            // 已经标记过了，不需要重复标记
            return;
        }
        initialized.compareAndSet(false, true);
    }

    /**
     * 获取登录用户ID，未设置时返回空字符串
     */
    public static String getLoginUid() {
        return loginUid != null ? loginUid : "";
    }
    
    /**
     * 获取会话ID，未设置时返回空字符串
     */
    public static String getSessionId() {
        return sessionId != null ? sessionId : "";
    }
}
