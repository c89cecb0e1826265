/*
 * Holds three executors that share one thread factory: a cached pool for independent tasks, a
 * single thread for tasks that must run in submission order, and a two-thread scheduler for
 * delayed and repeating tasks. Each scheduling call returns a ScheduledFuture that
 * cancelScheduledTask accepts.
 */
package com.plugin.base.controllers

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 线程池：普通任务、单线程顺序任务、延时与周期任务。任务在池线程执行，需要 UI 时由调用方自行切换。
 */
object ThreadPoolController {

    /**
     * Shared by all three executors, so thread names count 1, 2, 3 across them rather than per
     * pool.
     */
    private val mThreadIndex = AtomicInteger()

    /** 守护线程，进程退出不被池线程拖住。 */
    private val mThreadFactory = ThreadFactory { task ->
        Thread(task, "plugin-pool-${mThreadIndex.incrementAndGet()}").apply { isDaemon = true }
    }

    /**
     * The cached pool creates threads as needed and reuses idle ones, so execute does not wait
     * behind long tasks.
     */
    private val mExecutor: ExecutorService = Executors.newCachedThreadPool(mThreadFactory)

    private val mSingleExecutor: ExecutorService = Executors.newSingleThreadExecutor(mThreadFactory)

    private val mScheduledExecutor: ScheduledExecutorService = Executors.newScheduledThreadPool(2, mThreadFactory)

    fun execute(task: Runnable) {
        mExecutor.execute(task)
    }

    /** 所有任务按提交顺序在同一线程依次执行（如日志文件追加）。 */
    fun executeSingle(task: Runnable) {
        mSingleExecutor.execute(task)
    }

    fun scheduleTask(task: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        mScheduledExecutor.schedule(task, delay, unit)

    /**
     * A run longer than period delays the next start instead of overlapping it, and a run that
     * throws suppresses all later runs.
     */
    fun scheduleAtFixedRate(task: Runnable, initialDelay: Long, period: Long, unit: TimeUnit): ScheduledFuture<*> =
        mScheduledExecutor.scheduleAtFixedRate(task, initialDelay, period, unit)

    /** 取消尚未执行的任务与周期任务；正在执行的一次不被打断（任务可能在自身中取消自己）。 */
    fun cancelScheduledTask(future: ScheduledFuture<*>) {
        future.cancel(false)
    }
}
