/*
 * Tests the base cache controller and the countdown timer the channel dialogs use. The cache part
 * shows that saves before init are lost and that strings, booleans and longs read back by key with
 * a default. The countdown part moves the main looper's clock forward to drive ticks, finish and
 * cancel.
 */
package com.plugin.base

import android.os.Looper
import com.plugin.base.controllers.BaseCacheController
import com.plugin.base.interfaces.ICountDownTimerListener
import com.plugin.base.utils.CountDownTimerUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Cache and countdown that the channel dialogs rest on. */
@RunWith(RobolectricTestRunner::class)
class BaseControllersTest {

    /**
     * A private object subclass gives the test its own BaseCacheController instance, named
     * Test-Cache at init.
     */
    private object Cache : BaseCacheController()

    @Test
    fun cacheKeepsStringsFlagsAndTimesByKey() {
        assertEquals("none", Cache.loadData("name", "none"))
        /**
         * Saved before init, and the read after init still gives the default, so this value was
         * never stored.
         */
        Cache.saveData("name", "before init is dropped")
        Cache.init(RuntimeEnvironment.getApplication(), "Test-Cache")
        assertEquals("none", Cache.loadData("name", "none"))

        Cache.saveData("name", "player")
        Cache.saveData("tip", false)
        /**
         * A long beyond Int range reads back unchanged.
         */
        Cache.saveData("last", 1_700_000_000_000L)
        assertEquals("player", Cache.loadData("name", ""))
        assertEquals(false, Cache.loadData("tip", true))
        assertEquals(1_700_000_000_000L, Cache.loadData("last", 0L))
    }

    @Test
    fun countdownTicksEverySecondThenFinishesUnlessCancelled() {
        val heard = mutableListOf<String>()
        val listener = object : ICountDownTimerListener {
            override fun onStart() { heard += "start" }
            override fun onTick(remaining: Long) { heard += "$remaining" }
            override fun onFinish() { heard += "finish" }
        }
        val looper = shadowOf(Looper.getMainLooper())
        CountDownTimerUtil(3, listener = listener).startCountdown()
        // Idling runs what is already due: onStart and a first tick carrying the full count of 3.
        looper.idle()
        assertEquals(listOf("start", "3"), heard)
        // Three more seconds bring ticks 2 and 1, then onFinish in place of a 0 tick.
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("start", "3", "2", "1", "finish"), heard)

        heard.clear()
        val timer = CountDownTimerUtil(120, listener = listener)
        timer.startCountdown()
        looper.idleFor(Duration.ofSeconds(1))
        // After one second and the tick 119, cancelling stops every later tick and the finish,
        // even across 200 more seconds.
        timer.cancelCountdown()
        looper.idleFor(Duration.ofSeconds(200))
        assertEquals(listOf("start", "120", "119"), heard)
    }
}
