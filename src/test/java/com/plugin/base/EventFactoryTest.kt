/*
 * Tests EventFactory, whose subscribers are keyed by event class. Subscribers run in registration
 * order and dispatch stops at the first that returns true; events sent from another thread reach
 * subscribers on the main looper. The @After clear drops every Ping subscriber because
 * EventFactory is shared between tests.
 */
package com.plugin.base

import android.os.Looper
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-process event bus between dialogs, presenters and plugins. */
@RunWith(RobolectricTestRunner::class)
class EventFactoryTest {

    data class Ping(val text: String)

    /**
     * Records what each subscriber was given, in call order.
     */
    private val heard = mutableListOf<String>()

    @After
    fun clear() = EventFactory.clearSubscribers(Ping::class.java)

    @Test
    fun subscribersHearEventsInOrderUntilOneHandlesIt() {
        val first = ISubscriber<Ping> { heard += "first:${it.text}"; false }
        /**
         * Typed Any but registered under Ping; it returns true, ending dispatch, only when the
         * text is take.
         */
        val second = ISubscriber<Any> { heard += "second"; (it as Ping).text == "take" }
        val third = ISubscriber<Ping> { heard += "third"; false }
        EventFactory.register(Ping::class.java, first)
        /**
         * first registered twice is still called once per event, as the first assertion shows.
         */
        EventFactory.register(Ping::class.java, first)
        EventFactory.register(Ping::class.java, second)
        EventFactory.register(Ping::class.java, third)

        /**
         * take: first runs, second returns true, and third is never called.
         */
        EventFactory.sendMessage(Ping("take"))
        assertEquals(listOf("first:take", "second"), heard)

        heard.clear()
        EventFactory.unRegister(Ping::class.java, first)
        EventFactory.sendMessage(Ping("pass"))
        /**
         * pass: second returns false, so dispatch goes on to third.
         */
        assertEquals(listOf("second", "third"), heard)
    }

    @Test
    fun eventsSentFromOtherThreadsAreDeliveredOnTheMainThread() {
        var thread: Thread? = null
        // It unregisters itself while handling, which must not disturb the dispatch.
        lateinit var subscriber: ISubscriber<Ping>
        // The first subscriber removes itself during its own call, and the second still receives
        // the event.
        subscriber = ISubscriber { thread = Thread.currentThread(); EventFactory.unRegister(Ping::class.java, subscriber); false }
        EventFactory.register(Ping::class.java, subscriber)
        EventFactory.register(Ping::class.java, ISubscriber { heard += it.text; false })

        // join makes sure sendMessage has returned before the looper is idled, so delivery happens
        // during the idle.
        Thread { EventFactory.sendMessage(Ping("from pool")) }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Looper.getMainLooper().thread, thread)
        assertEquals(listOf("from pool"), heard)
    }
}
