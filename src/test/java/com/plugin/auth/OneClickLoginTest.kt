/*
 * Drives SpkSdk's one-click login under Robolectric with the number-authentication secret key set
 * in the app meta-data. Each test inits the SDK, calls showLogin and waits through ShadowDialog
 * for the next showing dialog. The authentication page is told apart by its class being exactly
 * Dialog, while the app's own pages are awaited by their dialog subclass. Views are clicked by
 * resource name or by button text. ChannelListenerRecorder's events and StandInServer's last call
 * show the outcome, and tearDown puts the shared SDK, meta-data and controller state back so any
 * test can run next.
 */
package com.plugin.auth

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.plugin.auth.controllers.AuthController
import com.plugin.base.setMetaData
import com.plugin.mobile.controllers.MobileController
import com.valvidex.sdk.ChannelListenerRecorder
import com.valvidex.sdk.SpkSdk
import com.valvidex.sdk.controllers.MetaDataController
import com.valvidex.sdk.dialog.login.account.AccountLoginDialog
import com.valvidex.sdk.dialog.login.mobile.MobileLoginDialog
import com.valvidex.sdk.dialog.realName.root.RealNameDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testsupport.TestSupport

/**
 * The one-click login page that SpkSdk.showLogin opens when the channel has the number-authentication
 * secret key, and the way back to the other logins.
 */
@RunWith(RobolectricTestRunner::class)
class OneClickLoginTest {

    /**
     * Built fresh in setUp for each test; the SDK calls and the meta-data reload in tearDown both
     * use it.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // The secret key is written into the meta-data before the Activity is built and before any
        // test calls initSdk.
        TestSupport.startServer()
        ChannelListenerRecorder.install()
        setMetaData("AliYunPhoneNumberAuthSecretKey", "auth-secret")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The channel SDK and the auth state live for the whole run: leave them as the next test expects. */
    @After
    fun tearDown() {
        // Logs out only when the test ended with an account, and waits for the recorder's logout
        // event so the next test starts signed out.
        if (ChannelListenerRecorder.account != null) {
            SpkSdk.showLogout()
            TestSupport.waitUntil { "logout" in ChannelListenerRecorder.events }
        }
        // Blanks the key and has MetaDataController load it again, so the key loaded during this
        // test is replaced by the empty value.
        setMetaData("AliYunPhoneNumberAuthSecretKey", "")
        MetaDataController.loadAliYunPhoneAuthSecretKey(activity)
        // Also resets the support flag and, by reflection, nulls MobileController's private
        // mSimulator, so any simulator result stored during one test is not reused in the next.
        AuthController.environmentSupported = false
        MobileController::class.java.getDeclaredField("mSimulator").apply { isAccessible = true }.set(MobileController, null)
    }

    /**
     * Waits for the recorder's init event so showLogin is only called after init has answered.
     */
    private fun initSdk() {
        SpkSdk.initSdk(activity, "1001", "spk-app-key")
        TestSupport.waitUntil { "init" in ChannelListenerRecorder.events }
    }

    /** The number-authentication SDK's page: a plain Dialog (the SDK's own, no app dialog class). */
    private fun awaitAuthPage(): Dialog {
        // Requires the exact Dialog class so RealNameDialog, MobileLoginDialog and the other
        // subclasses are never taken for the page, and requires it to be showing.
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.let { it.javaClass == Dialog::class.java && it.isShowing } == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The reified T lets the wait check the latest dialog's type at run time; the cast afterwards
     * holds because the wait only returns once that dialog is a showing T.
     */
    private inline fun <reified T : Dialog> awaitDialog(): T {
        TestSupport.waitUntil { ShadowDialog.getLatestDialog().let { it is T && it.isShowing } }
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * Resolves the id by name at run time from the dialog context's package resources.
     */
    private fun Dialog.view(name: String): View =
        findViewById(context.resources.getIdentifier(name, "id", context.packageName))

    /**
     * Searches the window's whole view tree; single throws unless exactly one button has that
     * label.
     */
    private fun Dialog.button(text: String): View = buttons(window!!.decorView).single { it.text == text }

    /**
     * Depth-first walk that collects Button instances; other leaf views add nothing.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun oneClickTokenLogsInThroughTheChannelServer() {
        initSdk()
        SpkSdk.showLogin()
        val page = awaitAuthPage()

        // The one-click button, found by its label, starts the token login.
        page.button("手机号一键登录").performClick()

        // A first login of the SIM's number: the channel asks for the real name before it answers.
        awaitDialog<RealNameDialog>().run {
            (view("edt_name") as EditText).setText("李四")
            (view("edt_id_card") as EditText).setText("110101199001011234")
            // Submitting the real-name form lets the channel finish the login.
            view("btn_real_name").performClick()
        }
        TestSupport.waitUntil { "login" in ChannelListenerRecorder.events }
        // Reads the token the SDK posted to the one-click login endpoint; the test only needs it
        // to end with the SIM's number.
        val token = StandInServer.lastCall("sdk-api", "Sdk/User/mobileOneKeyLogin/1001")!!.json().getString("token")
        assertTrue(token.endsWith("13900139000"))
        assertEquals("13900139000", ChannelListenerRecorder.account!!.username)
        // A finished login has also closed the authentication page.
        assertFalse(page.isShowing)
    }

    @Test
    fun thePagesSmsAndAccountButtonsOpenThoseLoginsAndCloseThePage() {
        initSdk()
        SpkSdk.showLogin()
        val page = awaitAuthPage()

        // Each of the page's links opens its own login dialog and leaves the page closed.
        page.view("container_mobile_sms_login").performClick()
        val smsLogin = awaitDialog<MobileLoginDialog>()
        assertFalse(page.isShowing)

        // SMS login's back row leads to the one-click page again.
        smsLogin.view("container_back").performClick()
        // Back from SMS login a new page instance is awaited, so the later checks use again rather
        // than page.
        val again = awaitAuthPage()
        again.view("container_account_login").performClick()
        awaitDialog<AccountLoginDialog>()
        assertFalse(again.isShowing)
    }

    @Test
    fun cancellingThePageFallsBackToSmsLogin() {
        initSdk()
        SpkSdk.showLogin()
        val page = awaitAuthPage()

        // Closing the page does not end the login: the SMS login dialog opens in its place.
        page.button("关闭").performClick()

        awaitDialog<MobileLoginDialog>()
        assertFalse(page.isShowing)
    }

    @Test
    fun onAnEmulatorShowLoginOpensSmsLoginWithoutThePage() {
        // Set before initSdk; with this fingerprint AuthController reports no support, so
        // showLogin goes straight to SMS login.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AP3A/1:user/release-keys")
        initSdk()
        SpkSdk.showLogin()

        awaitDialog<MobileLoginDialog>()
        assertFalse(AuthController.isSupport())
        // No dialog of the exact Dialog class was ever shown, so the page was never opened rather
        // than opened and closed.
        assertTrue(ShadowDialog.getShownDialogs().none { it.javaClass == Dialog::class.java })
    }
}
