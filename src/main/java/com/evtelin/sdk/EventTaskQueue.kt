/*
 * Holds Runnable tasks in one process-wide unbounded queue. Producers call putEvent, and a
 * consumer such as TaskManager either blocks in takeEvent or drains with pollEvent. Interrupts are
 * logged, not rethrown.
 */
package com.evtelin.sdk

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

object EventTaskQueue {

    private val eventTaskQueue: BlockingQueue<Runnable> = LinkedBlockingQueue()

    fun putEvent(event: Runnable) {
        try {
            eventTaskQueue.put(event)
        }catch (e: InterruptedException) {
            TrackingLogger.error("putEvent 异常", e)
        }
    }

    /**
     * Blocks until a task arrives, and returns null only when the waiting thread is interrupted.
     */
    fun takeEvent(): Runnable? {
        return try {
            eventTaskQueue.take()
        } catch (e: InterruptedException) {
            TrackingLogger.error("takeEvent 异常", e)
            null
        }
    }

    /**
     * Returns at once, with null when the queue is empty, so leftovers can be drained without
     * blocking.
     */
    fun pollEvent(): Runnable? {
        return try {
            eventTaskQueue.poll()
        } catch (e: java.lang.Exception) {
            TrackingLogger.error("pollEvent 异常", e)
            null
        }
    }

}
