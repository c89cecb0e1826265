/*
 * Gives any implementing class thread-switching methods whose default bodies pass straight to
 * ThreadCoroutineScopeUtils, so an implementer gets the shared scope and Handler without
 * overriding anything.
 */
package com.plugin.base.interfaces

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import kotlinx.coroutines.CoroutineScope

/**
 * 线程切换：IO / Default / Main 协程与 UI 线程 Handler。默认实现交给 [ThreadCoroutineScopeUtils]。
 */
interface IThreadCoroutineScope {

    fun runOnIOThread(block: suspend CoroutineScope.() -> Unit) = ThreadCoroutineScopeUtils.runOnIOThread(block)

    fun runOnDefaultThread(block: suspend CoroutineScope.() -> Unit) = ThreadCoroutineScopeUtils.runOnDefaultThread(block)

    fun runOnMainThread(block: suspend CoroutineScope.() -> Unit) = ThreadCoroutineScopeUtils.runOnMainThread(block)

    fun runOnMainThreadDelayed(block: suspend CoroutineScope.() -> Unit, delayMillis: Long) =
        ThreadCoroutineScopeUtils.runOnMainThreadDelayed(block, delayMillis)

    /**
     * Takes a plain lambda rather than a suspend block because it is posted to the main-thread
     * Handler instead of being launched as a coroutine.
     */
    fun runOnUIThread(block: () -> Unit) = ThreadCoroutineScopeUtils.runOnUIThread(block)

    fun runOnUIThreadDelayed(block: () -> Unit, delayMillis: Long) =
        ThreadCoroutineScopeUtils.runOnUIThreadDelayed(block, delayMillis)
}
