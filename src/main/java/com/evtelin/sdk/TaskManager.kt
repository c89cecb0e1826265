/*
 * Moves tasks from EventTaskQueue onto a single worker thread. run, executed on its own thread,
 * blocks for each task and hands it to a one-thread pool, so tasks run one at a time in queue
 * order. Once isStop is true, the loop drains the remaining tasks without blocking, then shuts the
 * pool down.
 */
package com.evtelin.sdk

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskManager : Runnable {

    @Volatile
    private var isStop = false

    private val mExecutorService: ExecutorService

    val isStopped: Boolean
        get() = isStop

    override fun run() {
        try {
            // isStop is volatile so a change made on another thread is seen here; a thread blocked
            // in takeEvent rechecks it only after a task arrives or an interrupt.
            while (!isStop) {
                val event = EventTaskQueue.takeEvent()
                event?.let { mExecutorService.execute(it) }
            }
            while (true) {
                val event = EventTaskQueue.pollEvent()
                if (event == null) {
                    break
                } else {
                    mExecutorService.execute(event)
                }
            }
            // shutdown lets tasks already submitted finish but accepts no new ones.
            mExecutorService.shutdown()
        } catch (e: Exception) {
            TrackingLogger.error("执行线程逻辑异常", e)
        }
    }

    private class TaskThreadFactory: ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "TaskManagerThread")
        }
    }

    companion object {
        private const val POOL_SIZE = 1
    }

    init {
        // Core and maximum size of 1 with an unbounded queue give exactly one worker, which runs
        // tasks in the order they were submitted.
        mExecutorService = ThreadPoolExecutor(
            POOL_SIZE,
            POOL_SIZE,
            0,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            TaskThreadFactory()
        )
    }
}
