/*
 * Returns the current Application as a Context on each call via ClassUtils.loadApplication;
 * nothing is cached here.
 */
package com.torvovio.mixin.common;

import android.content.Context;

import com.plugin.base.utils.ClassUtils;

/**
 * 应用的 Context；不需要初始化，由当前进程的 Application 取得
 */
public class ContextProvider {

    public static Context getContext() {
        return ClassUtils.loadApplication();
    }
}
