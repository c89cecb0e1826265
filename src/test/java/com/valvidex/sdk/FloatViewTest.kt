/*
 * Checks the float view that is attached to the activity's window after login. Dragging it makes
 * it stick to a screen edge, and tapping it opens a signed user page whose JavaScript bridge can
 * change auto-login, show toasts and switch account. Dropping it on the hide area hides it, either
 * with a tip or, once the tip is turned off, silently until a shake brings it back. Drags are made
 * from raw touch events through ChannelSession, and the window's views are found through
 * ChannelSession.floatView and hideArea.
 */
package com.valvidex.sdk

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.CheckBox
import com.plugin.base.utils.Md5Utils
import com.plugin.orm.controllers.UserOrmController
import com.valvidex.sdk.ChannelSession.floatView
import com.valvidex.sdk.ChannelSession.hideArea
import com.valvidex.sdk.ChannelSession.tap
import com.valvidex.sdk.ChannelSession.touch
import com.valvidex.sdk.Screens.await
import com.valvidex.sdk.Screens.click
import com.valvidex.sdk.Screens.view
import com.valvidex.sdk.controllers.CacheController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.dialog.floatView.normal.NormalFloatViewDialog
import com.valvidex.sdk.dialog.tip.hideFloatView.HideFloatViewTipDialog
import com.valvidex.sdk.web.ChannelWebJavaScripts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import testsupport.TestSupport

/** The float views shown after login, against the stand-in channel server. */
@RunWith(RobolectricTestRunner::class)
class FloatViewTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Unlike the other screen tests, this one only takes the activity; each test logs in
        // itself through ChannelSession.login.
        activity = Screens.activity()
    }

    @After
    fun tearDown() {
        // The logout removes the float view and ends the session before the next test.
        SpkSdk.showLogout()
        TestSupport.waitUntil { true }
    }

    /**
     * Returns the view's top-left corner in screen coordinates as a two-element array of x and y.
     */
    private fun location(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }

    /** Drags [ball] so that its corner ends at the point [to] picks once the hide area shows. */
    private fun drag(ball: View, to: (area: View) -> Pair<Int, Int>) {
        // The ball's screen position is read before any move, because the later moves are offsets
        // from this point.
        val start = location(ball)
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0)
        // The first move of 40 px down starts the drag, and the hide area is attached only once a
        // drag is under way.
        touch(ball, MotionEvent.ACTION_MOVE, 0, 40)
        // The target is worked out only now, from the hide area attached by the first move.
        val (x, y) = to(hideArea(activity)!!)
        // Touch coordinates are offsets from the ball's start; for example, a ball at (0, 300)
        // aimed at (810, 1000) is moved by (810, 700).
        touch(ball, MotionEvent.ACTION_MOVE, x - start[0], y - start[1])
        // Releasing at the same offset ends the drag at the target.
        touch(ball, MotionEvent.ACTION_UP, x - start[0], y - start[1])
    }

    /**
     * Aims 10 px inside the hide area's top-left corner, so that the drop lands on the area.
     */
    private fun dropOnHideArea(ball: View) = drag(ball) { area -> location(area).let { it[0] + 10 to it[1] + 10 } }

    @Test
    fun normalFloatViewSticksToAnEdgeAndATapOpensTheSignedUserPage() {
        ChannelSession.login(activity)
        val user = SdkController.getCurrentUserModel()!!
        val ball = floatView(activity)!!

        val width = activity.resources.displayMetrics.widthPixels
        // The drop point is three quarters of the way across the screen and 50 px below the hide
        // area, so the ball misses the area and lands nearer the right edge.
        drag(ball) { area -> width * 3 / 4 to location(area)[1] + area.height + 50 }
        // On release the ball snaps to the right edge; with a width of 1080 and a ball 150 wide, x
        // becomes 930.
        assertEquals(width - ball.width, (ball.layoutParams as WindowManager.LayoutParams).x)
        // The hide area is removed once the drag ends away from it.
        assertNull(hideArea(activity))

        tap(ball)
        // The page URL is taken from the last URL loaded into the web view of the dialog that the
        // tap opens.
        val page = Uri.parse(shadowOf(await<NormalFloatViewDialog>().view<WebView>("view_channel_web")).lastLoadedUrl)
        assertEquals("/Buoy/H5/User/1001", page.path)
        // The uid and sid query parameters must match the current user model.
        assertEquals(user.uid, page.getQueryParameter("uid"))
        assertEquals(user.sid, page.getQueryParameter("sid"))
        // The sign covers the parameters in alphabetical order, joined by & and followed by a
        // fixed suffix. The test reuses the page's own time value, so only the signing method is
        // checked.
        val signed = "os=1&path=Buoy/H5/User/1001&sid=${user.sid}&time=${page.getQueryParameter("time")}&uid=${user.uid}spk-app-key"
        // The signature is the MD5 of that string, in lowercase hex.
        assertEquals(Md5Utils.md5(signed).lowercase(), page.getQueryParameter("sign"))
    }

    @Test
    fun userPageBridgeSetsAutoLoginToastsAndSwitchesAccount() {
        ChannelSession.login(activity)
        val name = SdkController.getCurrentUserModel()!!.userName
        tap(floatView(activity)!!)
        val dialog = await<NormalFloatViewDialog>()
        // The bridge is the object that the dialog registered on the web view under the name
        // qiqu_float.
        val bridge = shadowOf(dialog.view<WebView>("view_channel_web")).getJavascriptInterface("qiqu_float") as ChannelWebJavaScripts

        // Turning isAutoLogin off in the JSON updates the stored user row, which the next wait
        // checks.
        bridge.automaticLogin("{\"userAccount\":\"$name\",\"isAutoLogin\":false}")
        TestSupport.waitUntil { UserOrmController.queryUser(name)?.isAutoLogin == false }
        bridge.toast("页面提示")
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "页面提示" }

        // A switch from the page logs the user out, removes the float view and closes the dialog.
        bridge.switchAccount()
        TestSupport.waitUntil { "logout" in ChannelListenerRecorder.events }
        assertNull(floatView(activity))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun droppedOnTheHideAreaItHidesAndKeepsDontShowTheTipAgain() {
        ChannelSession.login(activity)
        dropOnHideArea(floatView(activity)!!)

        val tip = await<HideFloatViewTipDialog>()
        // The ball is gone before the tip is answered, so the drop itself does the hiding.
        assertNull(floatView(activity))
        // Ticking the checkbox before pressing hide is what stores the flag as false.
        tip.view<CheckBox>("cb_prompt").isChecked = true
        tip.click("btn_hide")
        assertFalse(CacheController.loadData("showHideFloatViewTip", true))
        assertFalse(tip.isShowing)
    }

    @Test
    fun withTheTipTurnedOffADropHidesItUntilAShake() {
        val sensors = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The accelerometer is added before login, so it already exists when the SDK starts
        // listening for shakes after login.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        ChannelSession.login(activity)
        // With the flag already false, the drop hides the ball without showing the tip.
        CacheController.saveData("showHideFloatViewTip", false)

        dropOnHideArea(floatView(activity)!!)
        TestSupport.waitUntil { floatView(activity) == null }
        assertTrue(ShadowDialog.getShownDialogs().none { it is HideFloatViewTipDialog })

        // A reading of 40 on the z axis is sent to the sensor's listeners, and this counts as a
        // shake.
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, 40f)).setTimestamp(1).build()
        )
        // The shake attaches the float view again.
        TestSupport.waitUntil { floatView(activity) != null }
    }
}
