/*
 * Dispatches events taken from TaskController onto a single-thread pool, so they run one at a time
 * in the order received. Once the stop flag is set, the events still queued are drained and the
 * pool is shut down.
 */
package com.evtelin.sdk.tasks

import com.evtelin.sdk.controllers.TaskController
import com.evtelin.sdk.utils.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskManagerThread : Runnable {
    companion object {
        /**
         * 线程池大小，固定数量 1
         */
        private const val POOL_SIZE: Int = 1
    }

    @Volatile
    private var isStop = false
    private val mExecutorService: ExecutorService = ThreadPoolExecutor(
        POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue(),
        object : ThreadFactory {
            override fun newThread(runnable: Runnable): Thread {
                return Thread(runnable, "TaskManagerThread")
            }
        }
    )


    fun isStop(): Boolean {
        return isStop
    }


    override fun run() {
        try {
            // Non-null events go to the pool; a null from takeEvent is skipped and the loop asks
            // again.
            while (!isStop) {
                val event = TaskController.takeEvent()
                if (event != null) {
                    mExecutorService.execute(event)
                }
            }
            // Drains what is still queued; pollEvent returning null ends this loop.
            while (true) {
                val event = TaskController.pollEvent()
                if (event != null) {
                    mExecutorService.execute(event)
                } else {
                    break
                }
            }
            // shutdown accepts no new work but lets events already submitted finish.
            mExecutorService.shutdown()
        } catch (e: Exception) {
            Logger.error("执行线程逻辑异常", e)
        }
    }
}
