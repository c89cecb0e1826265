/*
 * Drives SpkSdk's init, listener, login and exit entry points under Robolectric. Each test checks
 * what ChannelListenerRecorder heard, what SdkController kept and which requests StandInServer
 * recorded. setUp makes an Activity for each test. The tests that need the SDK ready call initSdk
 * first, which blocks until the listener hears either init or an init failure.
 */
package com.valvidex.sdk

import android.app.Activity
import android.view.View
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.dialog.exit.ExitDialog
import com.valvidex.sdk.dialog.login.mobile.MobileLoginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testsupport.TestSupport

/** The channel SDK's public entry points (SpkSdk) against the stand-in channel server. */
@RunWith(RobolectricTestRunner::class)
class SpkSdkTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Screens.activity()
    }

    /**
     * appId defaults to 1001, which the server accepts.
     * aFailingInitAnswerReachesOnResultWithInitCode passes "unknown" to take the failure path
     * instead.
     */
    private fun initSdk(appId: String = "1001") {
        SpkSdk.initSdk(activity, appId, "spk-app-key")
        // Init answers asynchronously, so this waits for either outcome. The "result:-1" prefix
        // also matches the failure line, so a failing init returns here rather than timing out.
        TestSupport.waitUntil { ChannelListenerRecorder.events.any { it == "init" || it.startsWith("result:-1") } }
    }

    @Test
    fun initLoadsTheServersConfigAndReachesOnInit() {
        initSdk()

        assertEquals(listOf("init"), ChannelListenerRecorder.events)
        // These values come from the server's init answer. They are already in SdkController by
        // the time onInit has been heard.
        assertEquals("400-800-1234", SdkController.getSdkConfigInfo()?.customerServicePhoneNumber)
        assertTrue(SdkController.getSdkConfigInfo()!!.isShowUserAgreement)
        val call = StandInServer.lastCall("sdk-api", "Sdk/Init/init/1001")
        assertNotNull(call)
        assertEquals("10000", call.json().getString("channel"))
        // Only the header's shape is checked: exactly 32 lowercase hex characters, not a
        // particular value.
        assertTrue(call.headers["auth"]!!.matches(Regex("[0-9a-f]{32}")))
    }

    @Test
    fun aFailingInitAnswerReachesOnResultWithInitCode() {
        initSdk(appId = "unknown")

        assertEquals(listOf("result:-1:应用不存在或签名错误"), ChannelListenerRecorder.events)
    }

    @Test
    fun aSecondListenerIsRefused() {
        // This test makes no earlier setSdkListener call, yet the call is refused and
        // ChannelListenerRecorder still hears the refusal. So a listener is already in place
        // before this call runs.
        SpkSdk.setSdkListener(ChannelListenerRecorder)
        TestSupport.waitUntil { ChannelListenerRecorder.events.isNotEmpty() }

        assertEquals(listOf("result:-1:已存在监听接口"), ChannelListenerRecorder.events)
    }

    @Test
    fun showLoginOpensMobileLoginForAFirstUser() {
        initSdk()

        SpkSdk.showLogin()

        // Login opens its dialog later on the main looper, so the wait is on the dialog's type.
        TestSupport.waitUntil { ShadowDialog.getLatestDialog() is MobileLoginDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun exitDialogsExitButtonReachesOnExitResult() {
        initSdk()
        // Drops the init event, so the final assertion sees only what the exit click produced.
        ChannelListenerRecorder.events.clear()

        SpkSdk.showExitGame(activity)
        TestSupport.waitUntil { ShadowDialog.getLatestDialog() is ExitDialog }
        val dialog = ShadowDialog.getLatestDialog()
        // The button is found through its resource name btn_exit in the activity's package.
        dialog.findViewById<View>(activity.resources.getIdentifier("btn_exit", "id", activity.packageName)).performClick()

        TestSupport.waitUntil { ChannelListenerRecorder.events.isNotEmpty() }
        assertEquals(listOf("exit"), ChannelListenerRecorder.events)
        // The same click that reports exit also closes the dialog.
        assertTrue(!dialog.isShowing)
    }
}
