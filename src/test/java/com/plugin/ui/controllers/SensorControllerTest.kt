/*
 * Feeds accelerometer events through the shadow SensorManager to SensorController and counts the
 * shakes it reports to the ISensorListener. setUp adds an accelerometer to the Activity's
 * SensorManager before init and register, so the sensor is there when the controller registers.
 */
package com.plugin.ui.controllers

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.plugin.ui.interfaces.ISensorListener
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SensorControllerTest {

    private lateinit var sensorManager: SensorManager
    private lateinit var sensor: Sensor
    private var shakes = 0

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(sensor)
        SensorController.init(activity, object : ISensorListener {
            override fun onShakeDetected() {
                shakes++
            }
        })
        SensorController.register()
    }

    private fun accelerate(x: Float) {
        // Gravity stays on z at 9.8 and only x changes: 0 for holding still, 35 or -35 for a
        // shake.
        val event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(x, 0f, 9.8f)).build()
        shadowOf(sensorManager).sendSensorEventToListeners(event)
    }

    @Test
    fun aShakeReachesTheListenerButHoldingStillDoesNot() {
        accelerate(0f)
        assertEquals(0, shakes)

        accelerate(35f)
        assertEquals(1, shakes)
    }

    @Test
    fun shakesWithinASecondCountOnce() {
        // Two strong events in a row count once, since the test expects the second to fall inside
        // the one-second gap after a shake.
        accelerate(35f)
        accelerate(-35f)
        assertEquals(1, shakes)

        // Advancing the main looper's clock by 1,100 ms passes that gap, so the next strong event
        // counts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        accelerate(35f)
        assertEquals(2, shakes)
    }
}
