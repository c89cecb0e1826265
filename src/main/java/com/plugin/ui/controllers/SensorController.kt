/*
 * Shake detection from the accelerometer. init stores the sensor service and the listener and
 * clears the timer, and it must come before register. Each reading's total acceleration, counted
 * in units of gravity, is compared with a threshold, and hits less than a second apart are
 * dropped.
 */
package com.plugin.ui.controllers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import kotlin.math.sqrt

import com.plugin.ui.interfaces.ISensorListener
import com.plugin.ui.utils.Logger

/**
 * 摇一摇：监听加速度传感器，加速度超过阈值时回调（1 秒内只回调一次）
 */
object SensorController : SensorEventListener {

    /** 以重力加速度为单位的阈值 */
    private const val SHAKE_THRESHOLD = 2.5f

    /**
     * The shortest gap between two shake callbacks, measured on the elapsed-realtime clock.
     */
    private const val SHAKE_INTERVAL_MS = 1000L

    private var mSensorManager: SensorManager? = null

    private var mListener: ISensorListener? = null

    /** 上次回调的时间，0 为还没有 */
    private var mLastShakeTime = 0L

    fun init(context: Context, listener: ISensorListener) {
        // A failed cast leaves the manager null, so register and unRegister then do nothing.
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        mListener = listener
        mLastShakeTime = 0L
    }

    fun register() {
        val sensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensor == null) {
            Logger.warn("SensorController register: 加速度传感器不可用")
            return
        }
        // The object itself is the listener, so unRegister removes every sensor it registered.
        mSensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun unRegister() {
        mSensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor?.type != Sensor.TYPE_ACCELEROMETER) return
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // This is the magnitude of the x, y, z vector divided by standard gravity. A device at
        // rest reads about 1. Readings of 0, 9.81 and 24.5 give about 26.4, which is about 2.69 g
        // and passes the 2.5 threshold.
        val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        if (gForce < SHAKE_THRESHOLD) return
        val now = SystemClock.elapsedRealtime()
        // If the last shake was at 5000 ms, a hit at 5600 is dropped and one at 6100 is reported.
        // A zero timestamp means no shake has been reported yet, so the first hit always goes
        // through.
        if (mLastShakeTime != 0L && now - mLastShakeTime < SHAKE_INTERVAL_MS) return
        mLastShakeTime = now
        mListener?.onShakeDetected()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
