package com.zennerel.sdk

import android.app.Activity
import android.os.Looper
import com.unity3d.player.UnityPlayerActivity
import com.welmefen.sdk.ImplSdk
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.dialog.test.TestModeDialog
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
import org.junit.Assert.assertEquals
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
        val heard = CopyOnWriteArrayList<String>()
        @Volatile
        var user: MergeUserResult? = null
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

        override fun onResult(code: Int, message: String) {
            heard += "result:$code"
        }
    }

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
        if (!Game.isSet) MergeSdk.setSdkListener(Game).also { Game.isSet = true }
        activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        if (SdkController.isLoginSuccess()) {
            MergeSdk.showLogout()
            await { "logout" in Game.heard }
        }
        SdkController.resetState()
        Game.heard.clear()
        Game.user = null
    }

    /** Runs the main looper, 50 ms of its clock at a time, until [done] holds. */
    private fun await(done: () -> Boolean) = TestSupport.waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    private fun init() {
        MergeSdk.initSdk(activity, "10001", "key-10001")
        await { "init" in Game.heard }
        Game.heard.clear()
    }

    private fun codes() = Game.heard.filter { it.startsWith("result:") }

    @Test
    fun application_runsTheChannelApplicationChainToImplSdk() {
        assertTrue(RuntimeEnvironment.getApplication() is MergeApplication)
        assertEquals("ByteDance", ImplSdk.getImplSdkName())
    }

    @Test
    fun initSdk_initialisesTheChannelWithTheServersSettingsThenCallsOnInit() {
        init()
        val usinit = StandInServer.lastCall("usinit", "usinit/10001/10/")
        assertNotNull(usinit)
        assertEquals(1, usinit.json().getInt("isAdvertise"))
        assertNotNull(StandInServer.lastCall("sdk-api", "Sdk/Init/init/10001"))
    }

    @Test
    fun initSdk_inTestMode_waitsForTheTestModeDialog() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putBoolean("MERGE_TEST_MODE", true)
        MergeSdk.initSdk(activity, "10001", "key-10001")
        await { ShadowDialog.getLatestDialog() is TestModeDialog }
        assertNull(StandInServer.lastCall("usactivate", "usactivate/"))

        ShadowDialog.getLatestDialog().findViewById<android.view.View>(
            app.resources.getIdentifier("btn_known", "id", app.packageName)
        ).performClick()
        await { "init" in Game.heard }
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
        await { codes().size == 5 }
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
        await { codes().size == 3 }
        assertEquals(listOf("result:404104", "result:404106", "result:405002"), codes())
        assertEquals(listOf("error:404701:账号尚未登录,请先调用登录接口"), advertise.heard)
    }
}
