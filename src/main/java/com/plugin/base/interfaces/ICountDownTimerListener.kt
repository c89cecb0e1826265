package com.plugin.base.interfaces

/**
 * 倒计时回调，均在主线程。
 */
interface ICountDownTimerListener {

    fun onStart()

    /** @param remaining 剩余秒数，从总时长递减到 1 */
    fun onTick(remaining: Long)

    fun onFinish()
}
