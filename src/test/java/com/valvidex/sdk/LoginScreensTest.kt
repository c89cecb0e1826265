/*
 * Walks the login screens end to end through Robolectric: mobile and SMS login, treaty handling,
 * account login with stored users, the timed auto login, and the "meet a problem" screens for
 * finding a password and contacting service. Stored users are written straight into the user table
 * through store() to set up the account list and auto login. Timers are driven by advancing the
 * main looper's clock with idleFor. Results are read from ChannelListenerRecorder, the server call
 * log from calls(path), toasts, and the stored user rows. Each test starts from Screens.start()
 * and logs out in tearDown.
 */
package com.valvidex.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.plugin.authorization.dialog.TreatyDialog
import com.plugin.base.utils.Md5Utils
import com.plugin.orm.controllers.UserOrmController
import com.plugin.orm.models.OrmUser
import com.valvidex.sdk.Screens.await
import com.valvidex.sdk.Screens.calls
import com.valvidex.sdk.Screens.click
import com.valvidex.sdk.Screens.enterSmsCode
import com.valvidex.sdk.Screens.fill
import com.valvidex.sdk.Screens.view
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.dialog.ChoiceMobileStatusDialog
import com.valvidex.sdk.dialog.ContactServiceDialog
import com.valvidex.sdk.dialog.MeetProblemDialog
import com.valvidex.sdk.dialog.login.account.AccountLoginDialog
import com.valvidex.sdk.dialog.login.auto.AutoLoginDialog
import com.valvidex.sdk.dialog.login.mobile.MobileLoginDialog
import com.valvidex.sdk.dialog.password.find.FindPasswordDialog
import com.valvidex.sdk.dialog.password.reset.ResetPasswordDialog
import com.valvidex.sdk.dialog.sms.SmsDialog
import com.valvidex.sdk.dialog.tip.account.DeleteAccountTipDialog
import com.valvidex.sdk.dialog.tip.treaty.TreatyTipDialog
import com.valvidex.sdk.dialog.web.WebDialog
import com.valvidex.sdk.widget.TreatyLayout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.TestSupport
import java.time.Duration

/** The login screens of the channel SDK (mobile, SMS, account, auto login, meet a problem) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    private lateinit var activity: Activity

    private val events get() = ChannelListenerRecorder.events

    @Before
    fun setUp() {
        activity = Screens.start()
    }

    @After
    fun tearDown() {
        SpkSdk.showLogout()
        TestSupport.waitUntil { true }
    }

    /**
     * Opens the login flow, and with no auto-login user stored the mobile login dialog is the one
     * awaited.
     */
    private fun mobileLogin(): MobileLoginDialog {
        SpkSdk.showLogin()
        return await()
    }

    /**
     * The account login dialog is reached only through the link on the mobile login dialog.
     */
    private fun accountLogin(): AccountLoginDialog {
        mobileLogin().click("tv_account_login")
        return await()
    }

    /**
     * The id defaults to the date, so rows stored with different dates do not collide. The date
     * also decides which stored user counts as the newest.
     */
    private fun store(name: String, password: String, date: Long, autoLogin: Boolean = false, token: String = "", id: Long = date) =
        UserOrmController.saveUser(OrmUser(id, name, password, token, "account", autoLogin, date))

    /**
     * Advances the main looper's clock by whole seconds, so the countdowns on the dialogs run
     * without real waiting.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    // mobile login

    @Test
    fun mobileLoginSendsTheSmsAndItsCodeLogsIn() {
        // Screens.account returns the uid and the mobile; only the mobile is needed to log in
        // here.
        val (_, mobile) = Screens.account("mobile01", "pass0001")
        val login = mobileLogin()
        // Ticks the treaty box first, because an unticked box stops the login and opens the treaty
        // tip instead.
        login.click("img_treaty")
        login.fill("edt_mobile", mobile)
        login.click("btn_login")

        val sms = await<SmsDialog>()
        // The first SMS request is sent with event "send".
        assertEquals("send", calls("Sdk/Mobile/checkMobileSendSms").single().json().getString("event"))
        // resend: open once the first countdown is over, then counting down from the server's deadline
        val tip = sms.view<TextView>("tv_tip")
        // 121 seconds is past the first resend countdown, so the resend tip becomes clickable.
        idleFor(121)
        assertTrue(tip.isEnabled)
        tip.performClick()
        TestSupport.waitUntil { !tip.isEnabled }
        // After the resend the tip shows the remaining seconds followed by a fixed suffix; once
        // the suffix is removed, the number must lie between 55 and 60 to allow for the time the
        // request takes.
        assertTrue(tip.text.toString().removeSuffix("s后重新获取").toInt() in 55..60)
        sms.enterSmsCode(mobile.takeLast(6))

        TestSupport.waitUntil { "login" in events }
        val account = ChannelListenerRecorder.account!!
        assertEquals("mobile01", account.username)
        TestSupport.waitUntil { UserOrmController.queryUser("mobile01") != null }
        // The token saved with the stored user is the mobileToken from the login extension, which
        // is what auto login later sends.
        assertEquals(JSONObject(account.extension).getString("mobileToken"), UserOrmController.queryUser("mobile01")!!.token)
        TestSupport.waitUntil { ChannelSession.floatView(activity) != null }
        // After the login the float view is attached and heartbeat calls begin.
        TestSupport.waitUntil { calls("Sdk/Game/heartbeat").isNotEmpty() }
    }

    @Test
    fun anUntickedTreatyOpensTheTipWhoseAgreeTicksIt() {
        val login = mobileLogin()
        login.fill("edt_mobile", Screens.newMobile())
        login.click("btn_login")

        // Agreeing in the tip ticks the treaty but does not send the SMS; the login button has to
        // be pressed again.
        await<TreatyTipDialog>().click("btn_agree")
        assertTrue(TreatyLayout.isAgreeTreaty)
        assertTrue(calls("Sdk/Mobile/checkMobileSendSms").isEmpty())
        login.click("btn_login")
        await<SmsDialog>()
    }

    @Test
    fun aMalformedMobileIsAnsweredOnScreenWithoutAServerCall() {
        val login = mobileLogin()
        login.click("img_treaty")
        // Ten digits are rejected locally as a malformed mobile, so no request is sent.
        login.fill("edt_mobile", "1380013800")
        login.click("btn_login")

        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(calls("Sdk/Mobile/checkMobileSendSms").isEmpty())
        assertTrue(login.isShowing)
    }

    @Test
    fun theTreatyLinksOfTheLoginScreenOpenTheTreatyPages() {
        val text = mobileLogin().view<TextView>("tv_treaty")
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)

        // The spans are expected in order: the user treaty first, then the privacy page.
        links.forEachIndexed { index, link ->
            link.onClick(text)
            val page = await<TreatyDialog>()
            val url = shadowOf(page.view<WebView>("web_authorization")).lastLoadedUrl
            assertEquals(listOf("https://treaty.localhost:18443/user", "https://treaty.localhost:18443/privacy")[index], url)
            // Each treaty page is closed before the next link is clicked, so await() finds the new
            // page.
            page.click("img_close")
        }
    }

    // account login

    @Test
    fun accountLoginPrefillsTheNewestStoredUserAndLogsIn() {
        Screens.account("account01", "pass0001")
        store("older001", "pass0002", 1000)
        // This user has the later date, so it is the newest and is the one prefilled.
        store("account01", "pass0001", 2000)
        val login = accountLogin()
        TestSupport.waitUntil { login.view<EditText>("edt_account").text.toString() == "account01" }
        val password = login.view<EditText>("edt_password")
        assertEquals("pass0001", password.text.toString())
        // Each click on the eye icon toggles the password field between shown and hidden.
        login.click("img_password_status")
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        login.click("img_password_status")
        assertTrue(password.transformationMethod is PasswordTransformationMethod)

        login.click("img_treaty")
        login.click("btn_login")

        TestSupport.waitUntil { "login" in events }
        assertEquals("account01", ChannelListenerRecorder.account!!.username)
        // The password is sent as lowercase MD5 hex, never as the typed text.
        assertEquals(Md5Utils.md5("pass0001").lowercase(), calls("Sdk/User/login").single().json().getString("passwd"))
        // A successful login rewrites the stored user with a date later than the one set up.
        TestSupport.waitUntil { UserOrmController.queryUser("account01")!!.date > 2000 }
    }

    @Test
    fun theAccountListPicksAStoredUserAndDeletesOneAfterTheTip() {
        store("player01", "pass0001", 1000)
        store("player02", "pass0002", 2000)
        store("player03", "pass0003", 3000)
        val login = accountLogin()
        TestSupport.waitUntil { login.view<EditText>("edt_account").text.toString() == "player03" }
        val list = login.view<RecyclerView>("rv_account")
        // The rows are bound after layout, so the helper waits until a row with that name is
        // present before returning it.
        fun row(name: String): View {
            TestSupport.waitUntil { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(list.id("tv_account")).text == name } }
            return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(list.id("tv_account")).text == name }
        }

        login.click("img_account_status")
        // Choosing a row fills in both fields and hides the list again.
        row("player02").findViewById<View>(list.id("tv_account")).performClick()
        TestSupport.waitUntil { login.view<EditText>("edt_password").text.toString() == "pass0002" }
        assertEquals("player02", login.view<EditText>("edt_account").text.toString())
        assertEquals(View.GONE, list.visibility)

        login.click("img_account_status")
        // The delete icon removes nothing by itself; the row goes only once the tip is confirmed.
        row("player01").findViewById<View>(list.id("img_delete")).performClick()
        await<DeleteAccountTipDialog>().click("btn_confirm")
        TestSupport.waitUntil { UserOrmController.queryUser("player01") == null }
        // The names are sorted because queryAllUser's order is not what this check is about.
        assertEquals(listOf("player02", "player03"), UserOrmController.queryAllUser().map { it.username }.sorted())
    }

    /**
     * Looks up a view id by its resource name in the view's own package.
     */
    private fun View.id(name: String) = resources.getIdentifier(name, "id", context.packageName)

    @Test
    fun passwordsFailingTheLocalChecksAreAnsweredOnScreenWithoutAServerCall() {
        val login = accountLogin()
        login.click("img_treaty")
        login.fill("edt_account", "player01")
        login.fill("edt_password", "abc")
        login.click("btn_login")
        // "abc" is shorter than 6, so the length rule is the first to fail.
        assertEquals("密码应为6–12个数字,字母", ShadowToast.getTextOfLatestToast())

        // A password equal to the account name passes the length rule and is then refused by the
        // next check.
        login.fill("edt_password", "player01")
        login.click("btn_login")
        assertEquals("账号和密码不能一致", ShadowToast.getTextOfLatestToast())
        assertTrue(calls("Sdk/User/login").isEmpty())
    }

    // auto login

    @Test
    fun autoLoginLogsTheStoredUserInByPasswordAfterItsCountdown() {
        Screens.account("autouser1", "pass0001")
        // A stored user with autoLogin set and a current date makes showLogin open the auto-login
        // dialog instead of mobile login.
        store("autouser1", "pass0001", System.currentTimeMillis(), autoLogin = true)
        SpkSdk.showLogin()
        val auto = await<AutoLoginDialog>()
        assertEquals("autouser1", auto.view<TextView>("tv_account").text.toString())
        // Nothing has been sent before the countdown runs.
        assertTrue(calls("Sdk/User/login").isEmpty())

        // Four seconds lets the auto-login countdown finish and send the password login.
        idleFor(4)

        TestSupport.waitUntil { "login" in events }
        assertEquals("autouser1", ChannelListenerRecorder.account!!.username)
        // The countdown sends exactly one login request.
        assertEquals(1, calls("Sdk/User/login").size)
    }

    @Test
    fun autoLoginWithoutAPasswordLogsInByTheStoredMobileToken() {
        val mobile = Screens.newMobile()
        // The first SMS login creates the account, and the signed realName call then real-names it
        // for that uid.
        val uid = JSONObject(Screens.smsLogin(mobile)).getString("uid")
        Screens.signed("Sdk/User/realName", "uid" to uid, "realName" to "张三", "idCard" to Screens.ADULT_ID)
        // Logging in again after real-naming gives the mobileToken that is stored below.
        val token = JSONObject(Screens.smsLogin(mobile)).getString("mobileToken")
        // With an empty password and a token, auto login uses the token login instead of the
        // password login.
        store(mobile, "", System.currentTimeMillis(), autoLogin = true, token = token)
        SpkSdk.showLogin()
        await<AutoLoginDialog>()

        idleFor(4)

        TestSupport.waitUntil { "login" in events }
        assertEquals(mobile, ChannelListenerRecorder.account!!.username)
        assertEquals(token, calls("Sdk/User/mobileTokenLogin").single().json().getString("mobileToken"))
    }

    @Test
    fun switchTurnsAutoLoginOffAndOpensMobileLogin() {
        store("player01", "pass0001", System.currentTimeMillis(), autoLogin = true)
        SpkSdk.showLogin()
        val auto = await<AutoLoginDialog>()
        // Switching opens mobile login and turns off the stored user's auto-login flag.
        auto.click("btn_switch_login")

        await<MobileLoginDialog>()
        TestSupport.waitUntil { !UserOrmController.queryUser("player01")!!.isAutoLogin }
        // the countdown, whose start was still pending, does not run to its login
        idleFor(4)
        // After the same four seconds the loading text never appears, so the countdown's login did
        // not run.
        assertNotEquals("登录中...", auto.view<TextView>("tv_loading").text.toString())
    }

    // meet a problem

    @Test
    fun findPasswordByBoundMobileResetsThePasswordAndReturnsToAccountLogin() {
        val (uid, mobile) = Screens.account("finduser1", "pass0001")
        // Storing the row under the server's uid ties the local row to this account, and the new
        // password is later written to that row.
        store("finduser1", "pass0001", 1000, id = uid.toLong())
        val login = accountLogin()
        login.click("tv_meet_problem")
        await<MeetProblemDialog>().click("btn_find_password")
        await<ChoiceMobileStatusDialog>().click("btn_bound_mobile")
        val find = await<FindPasswordDialog>()
        find.fill("edt_mobile", mobile)
        find.click("btn_get_sms_code")
        await<SmsDialog>().enterSmsCode(mobile.takeLast(6))
        val reset = await<ResetPasswordDialog>()
        reset.fill("edt_password_new", "newPass01")
        reset.fill("edt_password_repeat", "newPass01")
        reset.click("btn_reset_pass")

        // The flow returns to a new account-login dialog, not the one it left.
        assertTrue(await<AccountLoginDialog>() !== login)
        TestSupport.waitUntil { UserOrmController.queryUser("finduser1")!!.password == "newPass01" }
        // request() throws if the server refuses the login, so this fails the test unless the new
        // password works on the server.
        ChannelSession.request { ApiController.accountPassLogin("finduser1", "newPass01", it) }
    }

    @Test
    fun anUnboundMobileOpensTheFindPasswordWebPage() {
        accountLogin().click("tv_meet_problem")
        await<MeetProblemDialog>().click("btn_find_password")
        await<ChoiceMobileStatusDialog>().click("btn_unbound_mobile")

        val web = await<WebDialog>()
        assertEquals("找回密码", web.view<TextView>("tv_title").text.toString())
        web.click("img_close")
        assertFalse(web.isShowing)
        // Closing the web page leaves only the choice dialog showing, and the screens under it are
        // closed.
        assertEquals(listOf(ChoiceMobileStatusDialog::class), ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it::class })
    }

    @Test
    fun contactServiceShowsTheServersHotlineQqAndWeChat() {
        accountLogin().click("tv_meet_problem")
        await<MeetProblemDialog>().click("btn_contact_service")
        val service = await<ContactServiceDialog>()

        // All three values come from the server's service configuration.
        assertEquals(
            listOf("400-800-1234", "800012345", "Spk游戏"),
            listOf("tv_hot_line", "tv_qq_official_account", "tv_wechat_official_account").map { service.view<TextView>(it).text.toString() }
        )
        service.click("container_hot_line")
        // Tapping the hotline starts a dial intent whose tel: URI carries the displayed number.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-800-1234", dial.dataString)
    }
}
