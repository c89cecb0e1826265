/*
 * Drives the screens that follow a login (real name, mobile binding and the binding-steps dialog)
 * through Robolectric and checks what reaches ChannelListenerRecorder and the server call log.
 * Each test starts from Screens.start() and ends with a logout, so the SDK's shared session does
 * not carry into the next test. Screens' extension helpers fill, click and await the dialogs by
 * view name. Server requests are checked through calls(path), and the account passed to the
 * listener is read from ChannelListenerRecorder.account.
 */
package com.valvidex.sdk

import android.app.Activity
import android.widget.TextView
import com.valvidex.sdk.Screens.await
import com.valvidex.sdk.Screens.calls
import com.valvidex.sdk.Screens.click
import com.valvidex.sdk.Screens.enterSmsCode
import com.valvidex.sdk.Screens.fill
import com.valvidex.sdk.Screens.view
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.dialog.binding.mobile.MobileBindingDialog
import com.valvidex.sdk.dialog.binding.wechat.WeChatBindingDialog
import com.valvidex.sdk.dialog.realName.root.RealNameDialog
import com.valvidex.sdk.dialog.sms.SmsDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testsupport.TestSupport

/** The screens after login of the channel SDK: real name, mobile and WeChat binding. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    /**
     * A getter over the recorder's shared list, so every read sees the events of the running test.
     */
    private val events get() = ChannelListenerRecorder.events

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Screens.start()
    }

    @After
    fun tearDown() {
        // The time property set by the minor test is removed here, so later tests are not held to
        // that moment.
        System.clearProperty("standin.spk.now")
        // Logging out after each test closes the session so the next setUp starts from a
        // logged-out SDK.
        SpkSdk.showLogout()
        TestSupport.waitUntil { true }
    }

    /** A new account's SMS login handed to the SDK as the SMS screen hands it: the real-name screen opens. */
    private fun realNameScreen(): RealNameDialog {
        // Creates a new mobile, logs it in by SMS, and passes the login answer straight to the
        // controller with an empty second argument.
        SdkController.onLoginResult(Screens.smsLogin(Screens.newMobile()), "")
        return await()
    }

    // real name

    @Test
    fun aNotRealNamedAccountGivesNameAndIdAndIsLoggedIn() {
        val realName = realNameScreen()
        realName.fill("edt_name", "张三")
        // This ID number is too short to be valid, so the toast appears and no realName call is
        // made.
        realName.fill("edt_id_card", "11010119900101")
        realName.click("btn_real_name")
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast())
        assertTrue(calls("Sdk/User/realName").isEmpty())

        // With a valid adult ID the request goes out, and the login event follows only after
        // real-naming.
        realName.fill("edt_id_card", Screens.ADULT_ID)
        realName.click("btn_real_name")

        TestSupport.waitUntil { "login" in events }
        val account = ChannelListenerRecorder.account!!
        assertTrue(account.isRealName && account.isAdult)
        // The extension carries the name masked to its last character, so "张三" is sent back as
        // "**三".
        assertEquals("**三", JSONObject(account.extension).getString("trueName"))
        assertFalse(realName.isShowing)
    }

    @Test
    fun aMinorWhoMayNotPlayNowGetsOnResult() {
        // This property is cleared again in tearDown.
        System.setProperty("standin.spk.now", "2025-01-06T10:00:00")
        val realName = realNameScreen()
        realName.fill("edt_name", "李四")
        realName.fill("edt_id_card", Screens.MINOR_ID)
        realName.click("btn_real_name")

        TestSupport.waitUntil { events.isNotEmpty() }
        // The only event is onResult with code -2; no login event is raised for a minor outside
        // the allowed hours.
        assertEquals(listOf("result:-2:当前非未成年人法定游戏时间"), events)
        assertFalse(realName.isShowing)
    }

    // mobile binding

    @Test
    fun anUnboundMobileIsBoundBySmsAndTheAccountLoggedIn() {
        Screens.loginWithoutMobile().click("btn_bind")
        val binding = await<MobileBindingDialog>()
        val mobile = Screens.newMobile()
        binding.fill("edt_mobile", mobile)
        binding.click("btn_binding")
        // The SMS code the server accepts is the mobile's last six digits.
        await<SmsDialog>().enterSmsCode(mobile.takeLast(6))

        TestSupport.waitUntil { "login" in events }
        assertEquals(1, JSONObject(ChannelListenerRecorder.account!!.extension).getInt("isBindMobile"))
        assertEquals(mobile, calls("Sdk/Mobile/bind").single().json().getString("mobile"))
        // The stored mobile is masked as the first three digits, four stars and the last three;
        // for example, 13800138000 becomes 138****000.
        assertEquals(mobile.take(3) + "****" + mobile.takeLast(3), SdkController.getCurrentUserModel()!!.mobile)
    }

    @Test
    fun skippingTheBindingTipFinishesTheLogin() {
        // btn_ignore skips the binding tip, so the login completes with isBindMobile 0 and no SMS
        // request.
        Screens.loginWithoutMobile().click("btn_ignore")

        TestSupport.waitUntil { "login" in events }
        assertEquals(0, JSONObject(ChannelListenerRecorder.account!!.extension).getInt("isBindMobile"))
        assertTrue(calls("Sdk/Mobile/checkMobileSendSms").isEmpty())
    }

    // WeChat binding

    @Test
    fun theDefaultWeChatBindingStepsShowOneStepALine() {
        Screens.logIn()
        // The dialog is shown directly on an activity that is already logged in, without going
        // through any login screen.
        UIController.showDialog(activity, WeChatBindingDialog(activity))
        val content = await<WeChatBindingDialog>().view<TextView>("tv_content")
        // The steps text is filled in after the dialog shows, so the test waits for it before
        // reading.
        TestSupport.waitUntil { content.text.isNotEmpty() }

        // Each of the five lines begins with its own number and the separator, so the steps are
        // laid out one per line.
        assertEquals(listOf("1、", "2、", "3、", "4、", "5、"), content.text.lines().map { it.take(2) })
        // No raw underline tag remains in the displayed text.
        assertFalse("<u>" in content.text)
    }
}
