package com.valvidex.sdk

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerImpl
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.Screens.click
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.outsider.PlatformExtraDataType
import com.valvidex.sdk.models.outsider.PlatformUserExtraData
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import testsupport.TestSupport

/**
 * A logged-in account for the float view and red-packet centre tests: a new account made on the
 * stand-in channel server and handed to the SDK's post-login chain as the login screens hand it.
 */
internal object ChannelSession {

    /** The app for which the stand-in runs the red-packet activity. */
    const val RED_PACKET_APP = "1002"

    /** Sends one request through the SDK's client; the answer's data, or the refusal as a failure. */
    fun request(send: (IRequestCallback) -> Unit): String {
        var answer: Result<String>? = null
        send(object : IRequestCallback {
            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                answer = Result.success(data)
            }

            override fun onFailed(code: RequestCode, msg: String, data: String) {
                answer = Result.failure(AssertionError(msg))
            }
        })
        TestSupport.waitUntil { answer != null }
        return answer!!.getOrThrow()
    }

    /**
     * Inits the SDK for [appId] and logs in a new real-named adult: by SMS (mobile bound), or with
     * [password] under a new name and no mobile, skipping the binding tip.
     */
    fun login(activity: Activity, appId: String = Screens.APP_ID, password: String? = null) {
        Screens.init(activity, appId)
        if (password == null) {
            Screens.logIn()
        } else {
            Screens.loginWithoutMobile(password).click("btn_ignore")
            TestSupport.waitUntil { "login" in ChannelListenerRecorder.events }
        }
    }

    /** Reports the account's role as the game does on entering; waits for the mine and task configs. */
    fun enterGame(serverId: String = "1", roleLevel: String = "10") {
        val uid = SdkController.getCurrentUserModel()!!.uid
        SpkSdk.submitExtraData(PlatformUserExtraData(PlatformExtraDataType.EnterGame, serverId, "${serverId}区", "r$uid", "角色$uid", roleLevel))
        TestSupport.waitUntil { SdkController.getMineConfigData() != null && SdkController.getRedPacketTaskConfigData() != null }
    }

    /** The float view (normal or red-packet) attached to the activity's window, if any. */
    fun floatView(activity: Activity): View? = windowViews(activity).firstOrNull { it.findViewById<View?>(id(activity, "img_float_view")) != null }

    /** The "drop here to hide" area attached while a float view is dragged, if any. */
    fun hideArea(activity: Activity): View? =
        windowViews(activity).firstOrNull { it.id == id(activity, "container_data") && it.findViewById<View?>(id(activity, "img_float_view")) == null }

    private fun windowViews(activity: Activity): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager as WindowManagerImpl).views

    fun id(activity: Activity, name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    fun touch(view: View, action: Int, x: Int, y: Int) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x.toFloat(), y.toFloat(), 0))
        TestSupport.waitUntil { true }
    }

    fun tap(view: View) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 0)
        touch(view, MotionEvent.ACTION_UP, 0, 0)
    }
}
