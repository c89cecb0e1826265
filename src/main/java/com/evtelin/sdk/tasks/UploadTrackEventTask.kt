/*
 * Triggers data upload on a timer: each tick queues an upload job on TaskController rather than
 * uploading on the scheduler thread, and that job runs SendDataProcessor.
 */
package com.evtelin.sdk.tasks

import com.evtelin.sdk.controllers.TaskController
import com.evtelin.sdk.processors.SendDataProcessor
import com.evtelin.sdk.utils.Logger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 数据上传任务
 *
 * @property mScheduledExecutorService 定时器
 * @property interval 上报事件间隔时间，单位：分钟
 */
class UploadTrackEventTask {
    private var mScheduledExecutorService: ScheduledExecutorService? = null

    /**上报事件间隔时间*/
    private var interval = 1

    private val mSendDataProcessor: SendDataProcessor = SendDataProcessor()

    /**
     * 设置事件上报间隔时间
     */
    fun setInterval(interval: Int) {
        // Read only when start schedules the timer, so a new value applies from the next start
        // call.
        this.interval = interval
    }

    /**
     * 开始数据上报
     */
    fun start() {
        // Shutting down any earlier scheduler first keeps repeated start calls from running two
        // timers.
        stop()
        mScheduledExecutorService = Executors.newScheduledThreadPool(1)
        // The first run is immediate; with interval 5, later runs follow at 5 and 10 minutes; an
        // interval of 0 or less makes scheduleAtFixedRate throw.
        mScheduledExecutorService?.scheduleAtFixedRate(
            { submitUpload(this@UploadTrackEventTask) }, 0,
            interval.toLong(), TimeUnit.MINUTES
        )
    }

    /**
     * 停止数据上报
     */
    fun stop() {
        if (mScheduledExecutorService != null) run {
            if (mScheduledExecutorService != null) {
                mScheduledExecutorService!!.shutdown()
            }
        }
    }

    companion object {

        /**
         * 提交数据上报任务
         *
         */
        fun submitUpload(task: UploadTrackEventTask) {
            Logger.debug("执行上报事件任务")
            TaskController.putEvent { uploadEvents(task) }
        }

        fun uploadEvents(task: UploadTrackEventTask) {
            task.mSendDataProcessor.process()
        }
    }
}
