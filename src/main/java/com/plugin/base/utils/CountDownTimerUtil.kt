/*
 * Drives the countdown with one main-thread Handler: startCountdown clears pending work, resets
 * remaining and posts onStart plus the first tick, and each tick reports remaining, subtracts
 * interval and reposts itself interval seconds later.
 */
package com.plugin.base.utils

import android.os.Handler
import android.os.Looper
import com.plugin.base.interfaces.ICountDownTimerListener

/**
 * 秒级倒计时，回调均在主线程：onStart，然后每 interval 秒 onTick(剩余秒数)，从 totalTime 到 1，最后 onFinish。
 *
 * @param totalTime 总时长（秒）
 * @param interval 间隔（秒）
 */
class CountDownTimerUtil(
    private val totalTime: Long,
    private val interval: Long = 1,
    private val listener: ICountDownTimerListener
) {

    private val mHandler = Handler(Looper.getMainLooper())

    private var remaining = 0L

    private val tickTask = object : Runnable {
        override fun run() {
            // E.g. totalTime 5 and interval 2 tick 5, 3, 1; remaining is then -1, and onFinish
            // comes one interval after the last tick.
            if (remaining <= 0) {
                listener.onFinish()
                return
            }
            listener.onTick(remaining)
            remaining -= interval
            mHandler.postDelayed(this, interval * 1000)
        }
    }

    /** 重新开始；正在进行的倒计时被取消。 */
    fun startCountdown() {
        cancelCountdown()
        remaining = totalTime
        mHandler.post {
            listener.onStart()
            tickTask.run()
        }
    }

    /** 停止倒计时，不回调 onFinish。 */
    fun cancelCountdown() {
        // Clearing all of this timer's Handler callbacks drops both a pending start post and the
        // next tick.
        mHandler.removeCallbacksAndMessages(null)
    }
}
