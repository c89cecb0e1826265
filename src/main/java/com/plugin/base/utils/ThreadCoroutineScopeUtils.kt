/*
 * Backs the thread-switching interface with one coroutine scope and a lazy main-thread Handler,
 * and adds a main-process check. Coroutine variants launch in that scope on IO, Default or Main;
 * Handler variants post plain lambdas. The scope is never cancelled here, so launched work
 * outlives any screen that started it.
 */
package com.plugin.base.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.plugin.base.interfaces.IThreadCoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 线程切换工具：一个 SupervisorJob 作用域，IO / Default / Main 调度；UI 线程用主线程 Handler。
 * 某个任务抛出的异常只记日志，不影响其他任务。
 */
object ThreadCoroutineScopeUtils : IThreadCoroutineScope {

    /**
     * Because the handler sits in the scope's context, every launch made through this object
     * inherits it.
     */
    private val mScope = CoroutineScope(SupervisorJob() + CoroutineExceptionHandler { _, e ->
        Logger.error("协程任务异常", throwable = e)
    })

    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun runOnIOThread(block: suspend CoroutineScope.() -> Unit) {
        mScope.launch(Dispatchers.IO, block = block)
    }

    override fun runOnDefaultThread(block: suspend CoroutineScope.() -> Unit) {
        mScope.launch(Dispatchers.Default, block = block)
    }

    override fun runOnMainThread(block: suspend CoroutineScope.() -> Unit) {
        // Dispatchers.Main needs a main-dispatcher module such as kotlinx-coroutines-android at
        // runtime, or launching here throws.
        mScope.launch(Dispatchers.Main, block = block)
    }

    override fun runOnMainThreadDelayed(block: suspend CoroutineScope.() -> Unit, delayMillis: Long) {
        // delay suspends without blocking the main thread, and this wait cannot be removed through
        // the Handler, unlike runOnUIThreadDelayed.
        mScope.launch(Dispatchers.Main) {
            delay(delayMillis)
            block()
        }
    }

    override fun runOnUIThread(block: () -> Unit) {
        mHandler.post(block)
    }

    override fun runOnUIThreadDelayed(block: () -> Unit, delayMillis: Long) {
        mHandler.postDelayed(block, delayMillis)
    }

    /**
     * 仅在主进程（进程名等于包名）中执行 block，其他进程（如 :remote 服务进程）跳过。
     */
    fun runOnMainProcess(context: Context, block: () -> Unit) {
        val processName = loadProcessName(context)
        // A secondary process is named after the package plus a suffix, so it fails this equality;
        // a null name also fails.
        if (processName == context.packageName) {
            block()
        } else {
            Logger.debug("非主进程 $processName，跳过")
        }
    }

    private fun loadProcessName(context: Context): String? {
        // Application.getProcessName exists from API 28; older versions, or an empty result, fall
        // back to finding this pid among the running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Gives null when the service is missing or no entry matches this pid.
        return manager?.runningAppProcesses?.find { it.pid == Process.myPid() }?.processName
    }
}

/**
 * 在 IO 线程执行（供非 [IThreadCoroutineScope] 的类使用，如 JS 桥线程）。
 */
fun runOnIOThread(block: suspend CoroutineScope.() -> Unit) = ThreadCoroutineScopeUtils.runOnIOThread(block)
