/*
 * Drives MergeSdk the way a game does: init, login through the channel's SMS and real-name
 * dialogs, pay, role and custom-event reports, reward video, logout and exit. Each step is checked
 * through Game's heard list, the dialogs ShadowDialog saw and the requests StandInServer recorded.
 * Game is registered only once per process, because the SDK keeps only the first listener. setUp
 * ends any login left by an earlier test and resets SdkController. The helpers chain: init waits
 * for onInit, login builds on init and fills each dialog, and the pay tests build on login after
 * MergeRoutes places the game order.
 */
package com.zennerel.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.plugin.payment.dialog.PayWebDialog
import com.unity3d.player.UnityPlayerActivity
import com.valvidex.sdk.dialog.exit.ExitDialog
import com.valvidex.sdk.dialog.login.mobile.MobileLoginDialog
import com.valvidex.sdk.dialog.pay.PayDialog
import com.valvidex.sdk.dialog.realName.root.RealNameDialog
import com.valvidex.sdk.dialog.sms.SmsDialog
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.dialog.test.TestModeDialog
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.outside.MergeUserResult
import com.zennerel.sdk.models.type.MergeExtraDataType
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.MergeRoutes
import standin.StandInServer
import testsupport.TestSupport

/**
 * The merge SDK as a game drives it: through MergeSdk, with the manifest's Application and plugins,
 * against the stand-in server. The SDK is a process-wide singleton, so each test starts from a
 * logged-out SDK that is not initialised.
 */
@RunWith(RobolectricTestRunner::class)
class MergeSdkTest {

    /** The game's listener; the SDK keeps only the first one set in the process. */
    private object Game : IMergeListener {
        /**
         * A thread-safe list, because callbacks can be delivered while await is polling it from
         * the test thread.
         */
        val heard = CopyOnWriteArrayList<String>()
        /**
         * Volatile, so a user set by a callback is seen by the polling test thread.
         */
        @Volatile
        var user: MergeUserResult? = null
        /**
         * Game is one object shared by every test instance, so this flag stops a second
         * setSdkListener call, which the SDK would refuse.
         */
        var isSet = false

        override fun onInit() {
            heard += "init"
        }

        override fun onLoginResult(result: MergeUserResult) {
            user = result
            heard += "login"
        }

        override fun onLogout() {
            heard += "logout"
        }

        override fun onPayResult(orderId: String) {
            heard += "pay:$orderId"
        }

        override fun onSubmitRoleInfoResult(message: String) {
            heard += "role:$message"
        }

        override fun onExitResult() {
            heard += "exit"
        }

        /**
         * Only the code is kept, so codes() compares result codes and never their messages.
         */
        override fun onResult(code: Int, message: String) {
            heard += "result:$code"
        }
    }

    /**
     * Records each ad callback in arrival order. Reward and error keep their message so tests can
     * check its text.
     */
    private class Advertise : IMergeAdvertiseListener {
        val heard = CopyOnWriteArrayList<String>()
        override fun onLoad(message: String) {
            heard += "load"
        }

        override fun onShow(message: String) {
            heard += "show"
        }

        override fun onClick(message: String) {
            heard += "click"
        }

        override fun onShowEnd(message: String) {
            heard += "end"
        }

        override fun onReward(message: String) {
            heard += "reward:$message"
        }

        override fun onClose() {
            heard += "close"
        }

        override fun onError(code: Int, message: String) {
            heard += "error:$code:$message"
        }
    }

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        TestSupport.startServer()
        // The also block runs only when setSdkListener is actually called, so Game is marked set
        // exactly once per process.
        if (!Game.isSet) MergeSdk.setSdkListener(Game).also { Game.isSet = true }
        activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        // A login left over is ended through the SDK and waited for. heard is cleared only
        // afterwards, so the logout event cannot leak into the test.
        if (SdkController.isLoginSuccess()) {
            MergeSdk.showLogout()
            await { "logout" in Game.heard }
        }
        // Runs after logout, returning SdkController to a not-initialised state.
        // callsBeforeInit_answerNotInitialised depends on this.
        SdkController.resetState()
        Game.heard.clear()
        Game.user = null
    }

    /**
     * done is passed by name because waitUntil's first parameter is the timeout.
     */
    private fun await(done: () -> Boolean) = TestSupport.waitUntil(done = done)

    /**
     * Clearing heard after onInit means later assertions see only what follows init.
     */
    private fun init() {
        MergeSdk.initSdk(activity, "10001", "key-10001")
        await { "init" in Game.heard }
        Game.heard.clear()
    }

    /**
     * The result entries in arrival order, for example [result:404104, result:404106].
     */
    private fun codes() = Game.heard.filter { it.startsWith("result:") }

    private fun Dialog.view(name: String): View =
        findViewById(context.resources.getIdentifier(name, "id", context.packageName))

    /**
     * Waits until the latest dialog is both of type T and showing. The reified T makes the
     * is-check possible at run time.
     */
    private inline fun <reified T : Dialog> awaitDialog(): T {
        await { ShadowDialog.getLatestDialog().let { it is T && it.isShowing } }
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * single() fails unless the group has exactly one direct EditText child. That child is where
     * the SMS code is typed.
     */
    private fun ViewGroup.editText(): EditText = (0 until childCount).map { getChildAt(it) }.filterIsInstance<EditText>().single()

    /** Init, then the SPK channel's login as a player does it: SMS login, then the real name. */
    private fun login(): MergeUserResult {
        init()
        MergeSdk.showLogin()
        // The channel's login opens 800 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        awaitDialog<MobileLoginDialog>().run {
            view("img_treaty").performClick()
            (view("edt_mobile") as EditText).setText("13800138000")
            view("btn_login").performClick()
        }
        (awaitDialog<SmsDialog>().view("view_sms_code") as ViewGroup).editText().setText("138000")
        // The channel asks for the real name once per account.
        await { Game.user != null || ShadowDialog.getLatestDialog() is RealNameDialog }
        (ShadowDialog.getLatestDialog() as? RealNameDialog)?.run {
            (view("edt_name") as EditText).setText("张三")
            (view("edt_id_card") as EditText).setText("110101199001011234")
            // This block runs only when the real-name dialog came up. Otherwise login already
            // finished and the safe cast yields null.
            view("btn_real_name").performClick()
        }
        // Waits for onLoginResult whichever path was taken. heard is then cleared so each test
        // starts right after login.
        await { Game.user != null }
        Game.heard.clear()
        // Not null here, because the await above returned only once user was set.
        return Game.user!!
    }

    @Test
    fun initSdk_initialisesTheChannelWithTheServersSettingsThenCallsOnInit() {
        init()
        // The merge server's init request is found by its path, and its body carries isAdvertise
        // 1. The channel's own init request is recorded as well.
        val usinit = StandInServer.lastCall("usinit", "usinit/10001/10/")
        assertNotNull(usinit)
        assertEquals(1, usinit.json().getInt("isAdvertise"))
        assertNotNull(StandInServer.lastCall("sdk-api", "Sdk/Init/init/10001"))
    }

    @Test
    fun initSdk_inTestMode_waitsForTheTestModeDialog() {
        val app = RuntimeEnvironment.getApplication()
        // Turns on MERGE_TEST_MODE in the app's meta-data at run time, before initSdk reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putBoolean("MERGE_TEST_MODE", true)
        MergeSdk.initSdk(activity, "10001", "key-10001")
        await { ShadowDialog.getLatestDialog() is TestModeDialog }
        // No usactivate request yet, so init is held until the test-mode dialog is acknowledged.
        assertNull(StandInServer.lastCall("usactivate", "usactivate/"))

        ShadowDialog.getLatestDialog().view("btn_known").performClick()
        await { "init" in Game.heard }
    }

    @Test
    fun getInitExtensionInfo_answersTheServersExtensionInfo() {
        init()
        val answers = CopyOnWriteArrayList<String>()
        MergeSdk.getInitExtensionInfo(activity, object : IInitExtensionInfoCallback {
            override fun onSuccess(data: String) {
                answers += data
            }

            override fun onFailed(code: Int, message: String) {
                answers += "failed:$code"
            }
        })
        await { answers.isNotEmpty() }
        // The answer is a JSON string whose appId echoes the appId given to initSdk.
        assertEquals("10001", JSONObject(answers.single()).getString("appId"))
        assertNotNull(StandInServer.lastCall("usmini", "getInitServerExtensionInfo/10001/"))
    }

    @Test
    fun callsBeforeInit_answerNotInitialised() {
        val advertise = Advertise()
        MergeSdk.showLogin()
        MergeSdk.showPay(MergePayParams(orderId = "G0", price = 6f), false)
        MergeSdk.showLogout()
        MergeSdk.submitExtraData(MergeUserExtraData(MergeExtraDataType.EnterGame))
        MergeSdk.submitCustomEvent(MergeCustomData(eventId = "e1"), object : IMergeSubmitEventListener {
            override fun onSuccess(message: String) {}
            override fun onFailed(code: Int, message: String) {}
        })
        MergeSdk.showAdvertiseVideo(activity, MergeAdvertise("site-1"), advertise)
        // Six calls but only five codes. Login, pay, logout, the role report and the custom event
        // each answer through Game's onResult. The ad answers only through its own listener's
        // onError.
        await { codes().size == 5 }
        // The codes arrive in call order, one per call.
        assertEquals(listOf("result:404103", "result:404104", "result:404106", "result:405002", "result:405003"), codes())
        assertEquals(listOf("error:404701:初始化尚未完成,请先调用初始化接口"), advertise.heard)
    }

    @Test
    fun callsBeforeLogin_answerNotLoggedIn() {
        init()
        val advertise = Advertise()
        MergeSdk.showPay(MergePayParams(orderId = "G0", price = 6f), false)
        MergeSdk.showLogout()
        MergeSdk.submitExtraData(MergeUserExtraData(MergeExtraDataType.EnterGame))
        MergeSdk.showAdvertiseVideo(activity, MergeAdvertise("site-1"), advertise)
        // showLogin is not called this time. Pay, logout and the role report answer the same codes
        // as before init. The ad's error keeps code 404701, but its message differs from the
        // not-initialised one.
        await { codes().size == 3 }
        assertEquals(listOf("result:404104", "result:404106", "result:405002"), codes())
        assertEquals(listOf("error:404701:账号尚未登录,请先调用登录接口"), advertise.heard)
    }

    @Test
    fun showLogin_verifiesTheChannelsUserWithTheMergeServer() {
        val user = login()
        // The channel user sent to uslogin sits as JSON inside the extension string, so it is
        // parsed a second time.
        val channelUser = JSONObject(StandInServer.lastCall("uslogin", "uslogin/10001/10/").json().getString("extension"))
        // The merge user id is "10_" followed by the channel uid; for example, uid 123 gives
        // 10_123.
        assertEquals("10_" + channelUser.getString("uid"), user.userId)
        assertEquals(channelUser.getString("username"), user.userName)
        assertTrue(user.token.isNotEmpty())
    }

    @Test
    fun showPay_checksTheGameOrderThenOpensTheChannelsPay() {
        login()
        // The order is placed on the server first, because showPay checks the game order there
        // before opening the pay dialog.
        MergeRoutes.placeGameOrder("G100", 600, "p1", "60 gems", "r1", "Hero", "s1", "Server 1")
        MergeSdk.showPay(
            MergePayParams(
                orderId = "G100", productId = "p1", productName = "60 gems", price = 6f, serverId = "s1",
                serverName = "Server 1", roleId = "r1", roleName = "Hero", roleLevel = "1"
            ), true
        )
        awaitDialog<PayDialog>()
        val order = StandInServer.lastCall("uspay", "uspay/10001/10/").json()
        assertEquals("G100", order.getString("gameOrder"))
        // The placed amount 600 arrives at uspay as money 6.0, just as 1200 becomes 12.0 in the
        // next test. The channel's pay request gets the string "6.0".
        assertEquals(6.0, order.getDouble("money"), 0.0)
        assertEquals("6.0", StandInServer.lastCall("sdk-api", "Sdk/Pay/channel").json().getString("money"))
    }

    @Test
    fun aPayHandOffThatReturnsToTheGame_endsWithTheChannelsStatusQuery() {
        login()
        MergeRoutes.placeGameOrder("G300", 600, "p1", "60 gems", "r1", "Hero", "s1", "Server 1")
        MergeSdk.showPay(MergePayParams(orderId = "G300"), false)
        val pay = awaitDialog<PayDialog>()
        // 微信, the first channel: its web pay page hands off to WeChat
        pay.view("btn_pay").performClick()
        val page = awaitDialog<PayWebDialog>().view("web_pay") as WebView
        // The page-start callback is fired directly with the hand-off URL. The client then starts
        // an activity for result with request code 769.
        shadowOf(page).webViewClient.onPageStarted(page, "weixin://wap/pay?prepayid=wx300", null)
        assertEquals(769, shadowOf(activity).nextStartedActivityForResult.requestCode)

        // back in the game, which hands the result on as the API asks
        MergeSdk.onMergeActivityResult(activity, 769, Activity.RESULT_OK, null)
        await { codes().isNotEmpty() }
        // Exactly one result code arrives, and by then every dialog that was shown is closed.
        assertEquals(listOf("result:4041041"), codes())
        assertNotNull(StandInServer.lastCall("sdk-api", "Sdk/Pay/query"))
        assertFalse(pay.isShowing)
        assertEquals(listOf<Dialog>(), ShadowDialog.getShownDialogs().filter { it.isShowing })
    }

    @Test
    fun showPay_withoutPayFields_takesTheOrderFromTheServer() {
        login()
        MergeRoutes.placeGameOrder("G200", 1200, "p2", "120 gems", "r2", "Mage", "s2", "Server 2")
        MergeSdk.showPay(MergePayParams(orderId = "G200"), false)
        awaitDialog<PayDialog>()
        val order = StandInServer.lastCall("uspay", "uspay/10001/10/").json()
        // MergePayParams carries only the orderId here, so the product, role and server fields
        // sent to uspay must come from the placed order.
        assertEquals(listOf("p2", "120 gems", "r2", "s2"), listOf("productID", "productName", "roleID", "serverID").map { order.getString(it) })
        assertEquals(12.0, order.getDouble("money"), 0.0)
    }

    @Test
    fun showPay_forAnOrderTheServerDoesNotKnowOrAnswersUnreadably_answersPayFailed() {
        login()
        // G404 was never placed, so its check fails. G500 is placed, but its extension "vip" is
        // not JSON. Both calls answer the same code.
        MergeSdk.showPay(MergePayParams(orderId = "G404", price = 6f), false)
        await { codes().isNotEmpty() }
        // an order whose check answer has an extension that is not JSON
        MergeRoutes.placeGameOrder("G500", 600, "p1", "60 gems", "r1", "Hero", "s1", "Server 1")
        MergeRoutes.setOrderExtension("G500", "vip")
        MergeSdk.showPay(MergePayParams(orderId = "G500"), false)
        await { codes().size == 2 }
        assertEquals(listOf("result:404104", "result:404104"), codes())
        // No request at all matches the uspay/ prefix, so neither order got as far as the pay
        // request.
        assertNull(StandInServer.lastCall("uspay", "uspay/"))
    }

    @Test
    fun submitExtraData_reportsTheRoleToTheServerAndTheChannel() {
        login()
        MergeSdk.submitExtraData(
            MergeUserExtraData(
                MergeExtraDataType.EnterGame, serverId = "s1", serverName = "Server 1", roleId = "r1",
                roleName = "Hero", roleLevel = "5", roleVipLevel = "2"
            )
        )
        await { Game.heard.isNotEmpty() }
        // The role callback carries the server's message. The one role report goes both to usrole
        // and to the channel's Sdk/Game/role.
        assertEquals(listOf("role:回调 进入游戏 上报成功"), Game.heard)
        assertEquals("r1", StandInServer.lastCall("usrole", "usrole/").json().getString("roleID"))
        assertNotNull(StandInServer.lastCall("sdk-api", "Sdk/Game/role"))
    }

    @Test
    fun submitCustomEvent_answersItsListener() {
        login()
        val answers = CopyOnWriteArrayList<String>()
        MergeSdk.submitCustomEvent(MergeCustomData("e1", "tutorial", "step 3"), object : IMergeSubmitEventListener {
            override fun onSuccess(message: String) {
                answers += "success"
            }

            override fun onFailed(code: Int, message: String) {
                answers += "failed:$code"
            }
        })
        await { answers.isNotEmpty() }
        assertEquals(listOf("success"), answers)
        // event_id in the usevent body is MergeCustomData's first argument.
        assertEquals("e1", StandInServer.lastCall("usevent", "event/").json().getString("event_id"))
    }

    @Test
    fun showAdvertiseVideo_playsTheRewardVideo_thenRewardAndClose() {
        login()
        val advertise = Advertise()
        MergeSdk.showAdvertiseVideo(activity, MergeAdvertise("site-7"), advertise)
        await { advertise.heard.any { it.startsWith("reward:") } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { "close" in advertise.heard }
        // The callbacks come in this order. Only the part before ":" is compared, because the
        // reward entry carries a message.
        assertEquals(listOf("load", "show", "end", "reward", "close"), advertise.heard.map { it.substringBefore(":") })
        // heard[3] is the reward entry, and its message contains the reward count 1.
        assertTrue(advertise.heard[3].contains("奖励数量：1"))
        // Waits until a usadup request with state 6 is recorded, so this play's reports are done
        // before the next request.
        await { StandInServer.calls().any { it.service == "usadup" && it.json().getInt("state") == 6 } }

        // A second request within 10 seconds is refused.
        MergeSdk.showAdvertiseVideo(activity, MergeAdvertise("site-7"), advertise)
        await { advertise.heard.size == 6 }
        // The refusal uses 404701, the same code as the not-initialised and not-logged-in errors.
        // Only the message tells them apart.
        assertEquals("error:404701:广告请求过于频繁,请稍后再试", advertise.heard[5])
    }

    @Test
    fun showLogout_reachesOnLogout() {
        login()
        MergeSdk.showLogout()
        await { Game.heard.isNotEmpty() }
        assertEquals(listOf("logout"), Game.heard)
        // Logout also clears SdkController's login flag, the same flag setUp checks.
        assertTrue(!SdkController.isLoginSuccess())
    }

    @Test
    fun showExitGame_reachesOnExitResult() {
        init()
        MergeSdk.showExitGame(activity)
        awaitDialog<ExitDialog>().view("btn_exit").performClick()
        await { Game.heard.isNotEmpty() }
        assertEquals(listOf("exit"), Game.heard)
        // Clicking exit also clears SdkController's init flag.
        assertTrue(!SdkController.isInitSuccess())
    }
}
