package com.valvidex.sdk

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.plugin.base.subscriber.EventFactory
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.dialog.tip.binding.mobile.MobileBindingTipDialog
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.operation.SmsCodeOperationType
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testsupport.TestSupport
import kotlin.random.Random

/** Drives the channel SDK's screens in the screen tests: an inited SDK, accounts on the stand-in server, dialogs. */
internal object Screens {

    const val APP_ID = "1001"
    const val ADULT_ID = "110101199001011234"
    const val MINOR_ID = "110101201501011234"

    private var nextMobile = 13_900_000_000L + Random.nextInt(90_000_000)

    fun newMobile() = (nextMobile++).toString()

    /** A new activity, with the stand-in server up and the test listener installed. */
    fun activity(): Activity {
        TestSupport.startServer()
        ChannelListenerRecorder.install()
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** A new activity with the SDK inited on it for [appId]. */
    fun start(appId: String = APP_ID): Activity = activity().also { init(it, appId) }

    /** Inits the SDK on [activity] for [appId]; pages, role and configs of earlier tests are dropped first. */
    fun init(activity: Activity, appId: String = APP_ID) {
        EventFactory.clearSubscribers(ChannelEvent::class.java)
        SdkController.setCurrentUserExtraData(null)
        SdkController.setMineConfig(null)
        SdkController.setRedPacketTaskConfig(null)
        SpkSdk.initSdk(activity, appId, "spk-app-key")
        TestSupport.waitUntil { "init" in ChannelListenerRecorder.events }
        ChannelListenerRecorder.events.clear()
        StandInServer.clearCalls()
    }

    /** The newest showing dialog of type [T], once there is one. */
    inline fun <reified T : Dialog> await(): T {
        var found: Dialog? = null
        TestSupport.waitUntil {
            found = ShadowDialog.getShownDialogs().lastOrNull { it is T && it.isShowing }
            found != null
        }
        return found as T
    }

    fun <V : View> Dialog.view(name: String): V =
        findViewById(context.resources.getIdentifier(name, "id", context.packageName))

    fun Dialog.click(name: String) {
        view<View>(name).performClick()
        TestSupport.waitUntil { true }
    }

    fun Dialog.fill(name: String, text: String) = view<EditText>(name).setText(text)

    /** Types the code into the SMS code view of the SMS dialog. */
    fun Dialog.enterSmsCode(code: String) = (view<ViewGroup>("view_sms_code").getChildAt(1) as EditText).setText(code)

    /** The calls of the channel server whose path starts with [path]. */
    fun calls(path: String) = StandInServer.calls().filter { it.service == "sdk-api" && it.path.startsWith(path) }

    fun signed(path: String, vararg params: Pair<String, String>): String =
        ChannelSession.request { ApiController.sendSignedRequest("$path/${SdkController.getAppId()}", JSONObject(params.toMap()), it) }

    /**
     * Registers [name] with [password] on the server, real-named as an adult and, when [bindMobile],
     * with a new mobile bound; returns its uid and that mobile. The server's record of calls starts after it.
     */
    fun account(name: String, password: String, bindMobile: Boolean = true): Pair<String, String> {
        val uid = JSONObject(ChannelSession.request { ApiController.accountPassLogin(name, password, it) }).getString("uid")
        signed("Sdk/User/realName", "uid" to uid, "realName" to "张三", "idCard" to ADULT_ID)
        val mobile = newMobile()
        if (bindMobile) {
            ChannelSession.request { ApiController.sendSmsCode(SmsCodeOperationType.Bind, mobile, it) }
            signed("Sdk/Mobile/bind", "uid" to uid, "mobile" to mobile, "sms" to mobile.takeLast(6))
        }
        StandInServer.clearCalls()
        return uid to mobile
    }

    /** The server's answer to an SMS login of [mobile] (a new account named after it unless bound). */
    fun smsLogin(mobile: String): String {
        ChannelSession.request { ApiController.sendSmsCode(SmsCodeOperationType.LoginSend, mobile, it) }
        return ChannelSession.request { ApiController.loginBySms(mobile, mobile.takeLast(6), it) }
    }

    /** A new real-named account without a mobile logging in with [password]: the binding tip opens. */
    fun loginWithoutMobile(password: String = "pass0001"): MobileBindingTipDialog {
        val name = "p" + newMobile().takeLast(8)
        account(name, password, bindMobile = false)
        SdkController.onLoginResult(ChannelSession.request { ApiController.accountPassLogin(name, password, it) }, password)
        return await()
    }

    /** A new account, real-named with [idCard], logged in by SMS as the SMS screen hands it to the SDK. */
    fun logIn(idCard: String = ADULT_ID) {
        val mobile = newMobile()
        signed("Sdk/User/realName", "uid" to JSONObject(smsLogin(mobile)).getString("uid"), "realName" to "张三", "idCard" to idCard)
        SdkController.onLoginResult(smsLogin(mobile), "")
        TestSupport.waitUntil { "login" in ChannelListenerRecorder.events }
    }
}
