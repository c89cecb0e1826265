/*
 * Holds one unbounded FIFO queue of reporting tasks shared by producers and consumers. putEvent
 * adds a task, takeEvent blocks until one arrives, and pollEvent returns at once.
 */
package com.evtelin.sdk.controllers

import com.evtelin.sdk.utils.Logger
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * 任务控制器
 */
object TaskController {

    /** 事件上报任务队列 */
    private val eventTaskQueue: BlockingQueue<Runnable> = LinkedBlockingQueue()

    /**
     * 添加事件上报任务
     * @param event 待处理任务
     */
    fun putEvent(event: Runnable) {
        try {
            // The queue has no capacity limit, so put never waits for space; on interruption the
            // task is logged and not queued.
            eventTaskQueue.put(event)
        } catch (e: InterruptedException) {
            Logger.error("putEvent 异常", e)
        }
    }

    /**
     * 获取事件上报任务（阻塞）
     * @return 待处理任务
     */
    fun takeEvent(): Runnable? {
        // An interrupted wait yields null, so callers must handle null here as well as from
        // pollEvent.
        return try {
            eventTaskQueue.take()
        } catch (e: InterruptedException) {
            Logger.error("takeEvent 异常", e)
            null
        }
    }

    /**
     * 获取事件上报任务（非阻塞）
     * @return 待处理任务，若队列为空则返回 null
     */
    fun pollEvent(): Runnable? {
        return try {
            eventTaskQueue.poll()
        } catch (e: Exception) {
            Logger.error("pollEvent 异常", e)
            null
        }
    }
}
