/*
 * Runs the tracking SDK under Robolectric against the local StandInServer. The tests check
 * storage, batched and signed upload, the dropping of events tracked before init, page durations
 * and refused init. Each test starts the server and clears the SDK singleton by reflection, and
 * tearDown stops its report scheduler. Storing and uploading happen asynchronously, so the tests
 * poll the event table with waitUntil.
 */
package com.evtelin.sdk

import android.app.Activity
import android.content.res.AssetManager
import android.content.res.Resources
import com.plugin.orm.controllers.EventOrmController
import com.plugin.orm.models.OrmEvent
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import standin.StandInServer
import testsupport.TestSupport

@RunWith(RobolectricTestRunner::class)
class TrackingSdkTest {

    /** An activity whose assets lack merge_developer_config.properties. */
    class NoConfigActivity : Activity() {
        /**
         * Resources.getSystem() holds only framework resources, so the app's config asset cannot
         * be found.
         */
        override fun getAssets(): AssetManager = Resources.getSystem().assets
    }

    /**
     * Built without running its lifecycle, because the tests only pass it to init.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    @Before
    fun setUp() {
        TestSupport.startServer()
        // A fresh, uninitialized SDK for each test.
        TrackingSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        // Stopping the scheduler keeps a pending upload cycle from running into the next test.
        val scheduler = TrackingSdk::class.java.getDeclaredField("mReportScheduler").apply { isAccessible = true }
        (scheduler.get(TrackingSdk.getInstance()) as ReportScheduler).stop()
    }

    /**
     * Reads at most 100 rows, more than any test stores.
     */
    private fun rows(): List<OrmEvent> = EventOrmController.queryAllEvent(100)

    /**
     * Inits from the config asset and waits until init's immediate upload cycle has sent a row kept
     * from an earlier run, so the cycle is over before the test tracks anything.
     */
    private fun initAndSettle() {
        EventOrmController.saveEvent(OrmEvent(0, "kept_1", "kept", "", "old", "1", "{}"))
        TrackingSdk.getInstance().init(activity, "app1", "key1", "s1")
        // Waiting for an empty table, and not just for a server call, makes sure the confirmed row
        // was also deleted.
        TestSupport.waitUntil { rows().isEmpty() }
    }

    /** Event ids of the rows still stored and of every event the server received. */
    private fun storedAndSentEventIds(): List<String> = rows().map { it.eventId } +
        StandInServer.calls().filter { it.service == "tracking" }.flatMap { call ->
            val events = JSONArray(JSONObject(call.form()["data"]!!).getString("events"))
            (0 until events.length()).map { events.getJSONObject(it).getString("event_id") }
        }

    @Test
    fun trackedEventsAreUploadedInOneSignedPostAndOnlyConfirmedRowsAreDeleted() {
        val sdk = TrackingSdk.getInstance()
        initAndSettle()
        // uid comes from here and session_id from init's fourth argument, as asserted below.
        sdk.setLoginUid("u7")
        // the same event, again and again within a second, is stored each time
        repeat(21) { sdk.trackEvent("click", JSONObject().put("n", it)) }
        // Twenty-one rows show that repeated events are not merged, and 21 is one more than a
        // batch holds.
        TestSupport.waitUntil { rows().size == 21 }
        // Database ids as strings, to compare with each sent event's db_id.
        val stored = rows().map { it.id.toString() }.toSet()

        sdk.uploadTrackEvents()
        // One row left means exactly one batch was confirmed and deleted.
        TestSupport.waitUntil { rows().size == 1 }

        // The last tracking call is this explicit upload, because the init cycle's call came
        // earlier.
        val form = StandInServer.lastCall("tracking", "sdk/event").form()
        assertEquals("app1", form["appid"])
        assertEquals("sdk.game.event", form["service"])
        val eventsText = JSONObject(form["data"]!!).getString("events")
        // The expected sign is the lowercase hex MD5 of the URL-encoded string of appid, service,
        // "events=" with the events JSON, and key. Here that is app1, sdk.game.event, events=[...]
        // and key1 joined with no separators.
        val source = URLEncoder.encode("app1sdk.game.eventevents=${eventsText}key1", "UTF-8")
        val md5 = MessageDigest.getInstance("MD5").digest(source.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, form["sign"])

        // One batch holds at most 20 events; the server confirms those, the 21st row stays.
        val events = JSONArray(eventsText)
        val sent = (0 until events.length()).map { events.getJSONObject(it) }
        assertEquals(20, sent.size)
        assertEquals(listOf("u7", "s1"), listOf(sent[0].getString("uid"), sent[0].getString("session_id")))
        assertEquals("click", sent[0].getString("event_id"))
        // Twenty distinct n values show twenty separate rows were sent, not one row repeated.
        assertEquals(20, sent.map { it.getJSONObject("properties").getInt("n") }.toSet().size)
        // The one remaining row must be exactly the stored id that was not sent.
        assertEquals(stored - sent.map { it.getString("db_id") }.toSet(), setOf(rows().single().id.toString()))
    }

    @Test
    fun eventTrackedBeforeInitIsDropped() {
        val sdk = TrackingSdk.getInstance()
        // Tracked before init, so it must neither be stored nor reach the server.
        sdk.trackEvent("early")
        initAndSettle()
        sdk.trackEvent("late")
        // Waiting for the later event gives the early one the same chance to appear if it had been
        // kept.
        TestSupport.waitUntil { rows().any { it.eventId == "late" } }
        assertFalse("early" in storedAndSentEventIds())
    }

    @Test
    fun pageFinishRecordsTheDurationSinceStart() {
        val sdk = TrackingSdk.getInstance()
        initAndSettle()
        sdk.trackEventPageStart("shop")
        // Robolectric's clock moves by exactly 1500 ms, so the stored duration must match to the
        // millisecond.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        sdk.trackEventPageFinish("shop")
        TestSupport.waitUntil { rows().any { it.eventId == "shop" } }
        assertEquals(1500, JSONObject(rows().single { it.eventId == "shop" }.properties).getLong("duration"))
    }

    @Test
    fun initWithoutSessionIdOrUrlIsRefused() {
        val sdk = TrackingSdk.getInstance()
        assertThrows(IllegalArgumentException::class.java) {
            // The URL is supplied here, so only the empty session id can cause this refusal.
            sdk.init(activity, "app1", "key1", "", "https://tracking.localhost:18443/sdk/event")
        }
        val noConfig = Robolectric.buildActivity(NoConfigActivity::class.java).get()
        // With no URL argument and no config asset, init is refused too.
        assertThrows(IllegalArgumentException::class.java) { sdk.init(noConfig, "app1", "key1", "s1") }
        // Neither refused call leaves the SDK marked as initialized.
        assertFalse(sdk.hasInitialized())
    }
}
