package com.valvidex.sdk

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import com.plugin.orm.controllers.UserOrmController
import com.valvidex.sdk.Screens.await
import com.valvidex.sdk.Screens.calls
import com.valvidex.sdk.Screens.click
import com.valvidex.sdk.Screens.enterSmsCode
import com.valvidex.sdk.Screens.fill
import com.valvidex.sdk.Screens.view
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.dialog.account.cancellation.AccountCancellationDialog
import com.valvidex.sdk.dialog.account.switch_.SwitchAccountDialog
import com.valvidex.sdk.dialog.binding.mobile.MobileBindingDialog
import com.valvidex.sdk.dialog.realName.root.RealNameDialog
import com.valvidex.sdk.dialog.sms.SmsDialog
import com.valvidex.sdk.dialog.tip.binding.mobile.MobileBindingTipDialog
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

/** The screens after login (real name, mobile binding) and the account screens of the channel SDK. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    private val events get() = ChannelListenerRecorder.events

    @Before
    fun setUp() {
        Screens.start()
    }

    @After
    fun tearDown() {
        System.clearProperty("standin.spk.now")
        SpkSdk.showLogout()
        TestSupport.waitUntil { true }
    }

    /** A new account's SMS login handed to the SDK as the SMS screen hands it: the real-name screen opens. */
    private fun realNameScreen(): RealNameDialog {
        SdkController.onLoginResult(Screens.smsLogin(Screens.newMobile()), "")
        return await()
    }

    /** A real-named account without a mobile logging in by password: the binding tip opens. */
    private fun bindingTip(): MobileBindingTipDialog {
        val name = "p" + Screens.newMobile().takeLast(8)
        Screens.account(name, "pass0001", bindMobile = false)
        SdkController.onLoginResult(ChannelSession.request { ApiController.accountPassLogin(name, "pass0001", it) }, "pass0001")
        return await()
    }

    // real name

    @Test
    fun aNotRealNamedAccountGivesNameAndIdAndIsLoggedIn() {
        val realName = realNameScreen()
        realName.fill("edt_name", "张三")
        realName.fill("edt_id_card", "11010119900101")
        realName.click("btn_real_name")
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast())
        assertTrue(calls("Sdk/User/realName").isEmpty())

        realName.fill("edt_id_card", Screens.ADULT_ID)
        realName.click("btn_real_name")

        TestSupport.waitUntil { "login" in events }
        val account = ChannelListenerRecorder.account!!
        assertTrue(account.isRealName && account.isAdult)
        assertEquals("**三", JSONObject(account.extension).getString("trueName"))
        assertFalse(realName.isShowing)
    }

    @Test
    fun aMinorWhoMayNotPlayNowGetsOnResult() {
        System.setProperty("standin.spk.now", "2025-01-06T10:00:00")
        val realName = realNameScreen()
        realName.fill("edt_name", "李四")
        realName.fill("edt_id_card", Screens.MINOR_ID)
        realName.click("btn_real_name")

        TestSupport.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("result:-2:当前非未成年人法定游戏时间"), events)
        assertFalse(realName.isShowing)
    }

    // mobile binding

    @Test
    fun anUnboundMobileIsBoundBySmsAndTheAccountLoggedIn() {
        bindingTip().click("btn_bind")
        val binding = await<MobileBindingDialog>()
        val mobile = Screens.newMobile()
        binding.fill("edt_mobile", mobile)
        binding.click("btn_binding")
        await<SmsDialog>().enterSmsCode(mobile.takeLast(6))

        TestSupport.waitUntil { "login" in events }
        assertEquals(1, JSONObject(ChannelListenerRecorder.account!!.extension).getInt("isBindMobile"))
        assertEquals(mobile, calls("Sdk/Mobile/bind").single().json().getString("mobile"))
        assertEquals(mobile.take(3) + "****" + mobile.takeLast(3), SdkController.getCurrentUserModel()!!.mobile)
    }

    @Test
    fun skippingTheBindingTipFinishesTheLogin() {
        bindingTip().click("btn_ignore")

        TestSupport.waitUntil { "login" in events }
        assertEquals(0, JSONObject(ChannelListenerRecorder.account!!.extension).getInt("isBindMobile"))
        assertTrue(calls("Sdk/Mobile/checkMobileSendSms").isEmpty())
    }

    // account

    @Test
    fun switchAccountTurnsAutoLoginOffAndLogsOut() {
        Screens.logIn()
        val name = SdkController.getCurrentUserModel()!!.userName
        TestSupport.waitUntil { UserOrmController.queryUser(name)?.isAutoLogin == true }

        UIController.switchAccount()
        await<SwitchAccountDialog>().click("btn_switch_account")

        TestSupport.waitUntil { "logout" in events }
        TestSupport.waitUntil { UserOrmController.queryUser(name)?.isAutoLogin == false }
    }

    @Test
    fun theAccountCancellationNoticeNamesTheSdkAndCopiesTheOfficialAccount() {
        UIController.showAccountCancellation()
        val notice = await<AccountCancellationDialog>()

        assertTrue(notice.view<TextView>("tv_content").text.toString().contains("您在Spk中的账号信息"))
        assertEquals("微信公众号：Spk游戏", notice.view<TextView>("tv_wechat_official_account").text.toString())
        notice.click("tv_copy")
        val clipboard = notice.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Spk游戏", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
