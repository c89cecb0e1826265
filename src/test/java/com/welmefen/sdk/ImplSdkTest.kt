/*
 * Checks ImplSdk once the Application start has loaded the implementation named by the
 * RunningImplPath meta-data. It reads back, through BDConvert, what that implementation sent.
 * newEvents snapshots BDConvert's event list around an action, so each test sees only its own
 * events. loadedProxy reads ImplSdk's private mProxy field by reflection. The last test clears
 * mProxy and rewrites the meta-data to drive the path where no implementation loads and every call
 * is only logged.
 */
package com.welmefen.sdk

import android.app.Activity
import android.app.Application
import android.provider.Settings
import com.bytedance.ads.convert.BDConvert
import com.plugin.base.setMetaData
import com.welmefen.byteDance.proxy.ByteDanceImpl
import com.welmefen.sdk.models.params.ImplInitParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The attribution layer as the Application starts it: ImplSdk -> ByteDanceImpl -> the conversion stand-in. */
@RunWith(RobolectricTestRunner::class)
class ImplSdkTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    /**
     * Lazy, so only the tests that pass an Activity build one.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * ImplSdk is a Kotlin object, so the instance handed to get is the singleton itself.
     */
    private fun loadedProxy(): Any? =
        ImplSdk::class.java.getDeclaredField("mProxy").apply { isAccessible = true }.get(ImplSdk)

    /**
     * BDConvert's events pile up across the whole process, so the size before the action acts as a
     * cut-off. For example, 3 events before and 4 after leaves just the new one.
     */
    private fun newEvents(action: () -> Unit): List<Map<String, Any>> {
        val before = BDConvert.getEvents().size
        action()
        return BDConvert.getEvents().drop(before)
    }

    @Test
    fun applicationStartLoadsTheImplementationNamedInTheManifest() {
        // The manifest's Application (MergeApplication) reaches ImplApplication's proxy and ImplSdk
        // through the channel's application chain.
        assertEquals("ByteDance", ImplSdk.getImplSdkName())
        assertTrue(loadedProxy() is ByteDanceImpl)
        // ByteDanceImpl.onApplicationCreate has handed its config to BDConvert.init.
        assertFalse(BDConvert.getConfig().autoSendLaunchEvent)
        assertNotNull(BDConvert.getConfig().lifecycleCallback)
    }

    @Test
    fun initSendsTheLaunchEventWithTheDeviceIds() {
        // Setting ANDROID_ID before init lets the launch event's android_id be matched against a
        // known value.
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val events = newEvents { ImplSdk.init(activity, ImplInitParams("2001")) }
        assertEquals(listOf("launch"), events.map { it["event"] })
        assertEquals("a1b2c3d4", events[0]["android_id"])
        // The OAID comes out as "unKnown", not the empty string BDConvert writes when no OAID
        // callback is set. So the config does carry an OAID callback.
        assertEquals("unKnown", events[0]["oaid"])
    }

    @Test
    fun registerReportReachesTheConversionSdk() {
        // This test never calls ImplSdk.init, yet the event is stored. That holds because
        // BDConvert was initialised at application start, and BDConvert drops every event sent
        // before init.
        val events = newEvents { ImplSdk.reportRegister("u1", "player") }
        assertEquals(listOf(mapOf("event" to "register", "method" to "register", "is_success" to true)), events)
    }

    @Test
    fun payReportReachesTheConversionSdkWithAWholeAmount() {
        ImplSdk.init(activity, ImplInitParams("2001"))
        // A price such as "6.0" (what the channel sends) is reported as 6.
        val event = newEvents {
            ImplSdk.reportPay(uid = "u1", amount = "6.0", orderNo = "o-1", productId = "p-9", productName = "60 gems", channelId = "3001")
        }.single()
        assertEquals("purchase", event["event"])
        assertEquals("p-9", event["content_id"])
        assertEquals("60 gems", event["content_name"])
        assertEquals(1, event["content_num"])
        assertEquals("CNY", event["currency"])
        // The amount is the whole number 6, not 6.0: the string "6.0" is turned into an integer
        // before it is sent.
        assertEquals(6, event["currency_amount"])
    }

    @Test
    fun payReportWithoutAPositiveAmountIsDropped() {
        val events = newEvents {
            // An amount of "0.5" yields no purchase event at all.
            ImplSdk.reportPay(uid = "u1", amount = "0.5", orderNo = "o-2", productId = "p", productName = "n", channelId = "3001")
        }
        assertTrue(events.isEmpty())
    }

    @Test
    fun otherReportsAreBuiltAndNotSent() {
        val events = newEvents {
            ImplSdk.reportExitGame("u1", "r1", "hero", "s1", "server one")
            ImplSdk.reportLogin("u1", "player")
        }
        // Both reports reach the implementation, yet neither adds a BDConvert event.
        assertTrue(events.isEmpty())
    }

    @Test
    fun emptyOrUnknownImplPathLeavesEveryCallLoggedAndDropped() {
        for (path in listOf("", "com.example.MissingImpl")) {
            // Clearing mProxy first makes onApplicationCreate load from the meta-data just set,
            // rather than keep the ByteDanceImpl from application start.
            ImplSdk::class.java.getDeclaredField("mProxy").apply { isAccessible = true }.set(ImplSdk, null)
            setMetaData("RunningImplPath", path)
            // The log is cleared on each pass, so each path's warnings are checked on their own.
            ShadowLog.clear()
            ImplSdk.onApplicationCreate(application)
            val events = newEvents {
                ImplSdk.init(activity, ImplInitParams("2001"))
                ImplSdk.reportRegister("u1", "player")
                ImplSdk.onResume(activity)
            }
            // The empty path and a missing class end the same way: no event reaches BDConvert, and
            // init, the report and onResume each log their own warning under Impl-Base.
            assertTrue(events.isEmpty())
            val warnings = ShadowLog.getLogsForTag("Impl-Base").map { it.msg }
            assertTrue(path, warnings.any { it.contains("init Running Impl Class Not Declared") })
            assertTrue(path, warnings.any { it.contains("Report Running Impl Class Not Declared") })
            assertTrue(path, warnings.any { it.contains("onResume Running Impl Class Not Declared") })
        }
    }
}
