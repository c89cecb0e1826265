/*
 * Runs the pay flow of the SDK under Robolectric. Each test inits the SDK, logs in a new account
 * through Screens and calls SpkSdk.showPay. It then checks what reached
 * ChannelListenerRecorder.events and which channel-server calls StandInServer recorded. order
 * builds the request, payDialog opens the dialog, and payAndCloseThePage drives the plugin's web
 * page to its close callback. tearDown drops the clock property and logs out, so the next test
 * starts without a session.
 */
package com.valvidex.sdk

import android.webkit.WebView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.plugin.payment.dialog.PayWebDialog
import com.plugin.payment.web.PayWebViewJavaScripts
import com.valvidex.sdk.Screens.await
import com.valvidex.sdk.Screens.calls
import com.valvidex.sdk.Screens.click
import com.valvidex.sdk.Screens.view
import com.valvidex.sdk.dialog.pay.PayDialog
import com.valvidex.sdk.dialog.tip.minor.PayMinorDialog
import com.valvidex.sdk.models.outsider.PlatformPayModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testsupport.TestSupport

/** The pay screens of the channel SDK: the pay dialog against the stand-in server and the payment plugin, the minor rules. */
@RunWith(RobolectricTestRunner::class)
class PayScreensTest {

    /**
     * A getter, so each use reads the recorder's current list rather than one captured when the
     * test object was built.
     */
    private val events get() = ChannelListenerRecorder.events

    /**
     * Only the price varies between tests; a price of "0" is what makes the channel list come back
     * refused in aRefusedChannelListReachesOnResultWithThePayCode.
     */
    private fun order(price: String = "6") =
        PlatformPayModel(price, "1", "1区", "r1", "角色一", "10", "p6", "60钻石", "cp-1", "")

    @After
    fun tearDown() {
        // Cleared so the clock set for the minor test does not leak into later tests.
        System.clearProperty("standin.spk.now")
        SpkSdk.showLogout()
        TestSupport.waitUntil { true }
    }

    /** An adult logged in to [appId], shown the pay dialog for [order]. */
    private fun payDialog(appId: String = Screens.APP_ID): PayDialog {
        Screens.start(appId)
        Screens.logIn()
        // Cleared after login so the assertions see only what the pay flow itself reports.
        events.clear()
        SpkSdk.showPay(order())
        return await()
    }

    /** Pays with the first channel: the WeChat page of the payment plugin opens and is closed, a result it can't tell. */
    private fun payAndCloseThePage(pay: PayDialog) {
        pay.click("btn_pay")
        // The first radio button leads to the plugin's PayWebDialog; calling its app_launcher
        // interface directly plays the page closing without any payment outcome.
        val web = await<PayWebDialog>().view<WebView>("web_pay")
        (shadowOf(web).getJavascriptInterface("app_launcher") as PayWebViewJavaScripts).close()
        // After the close, the SDK must query the order before it reports anything, so the test
        // waits for the first event.
        TestSupport.waitUntil { events.isNotEmpty() }
    }

    @Test
    fun thePayDialogListsTheServersChannelsAndAPaidOrderReachesOnPayResult() {
        // the pay server of app 1009 answers that its orders are paid
        StandInServer.route("sdk-api", "Sdk/Pay/query/1009") { StandInServer.ok(JSONObject()) }
        val pay = payDialog("1009")
        val channels = pay.view<RadioGroup>("radio_pay_channel")
        // The buttons keep the order in which the server listed the channels.
        assertEquals(listOf("微信", "支付宝"), (0 until channels.childCount).map { (channels.getChildAt(it) as RadioButton).text.toString() })

        payAndCloseThePage(pay)

        // The single query call carries the order id that the pay event has to echo.
        val orderId = calls("Sdk/Pay/query").single().json().getString("orderId")
        assertEquals(listOf("pay:$orderId"), events)
        assertEquals(2, calls("Sdk/Pay/createOrder").single().json().getInt("payChannel"))
        // channelReturn arrives after the result event, so it is awaited on its own instead of
        // assumed present.
        TestSupport.waitUntil { calls("Sdk/Pay/channelReturn").isNotEmpty() }
        assertEquals(orderId, calls("Sdk/Pay/channelReturn").single().json().getString("orderId"))
        assertFalse(pay.isShowing)
    }

    @Test
    fun anUnpaidOrderAfterAnUnknownResultReachesOnResult() {
        payAndCloseThePage(payDialog())

        // Without the 1009 route the query does not answer paid, so the result carries the failure
        // code instead of a pay event.
        assertEquals(listOf("result:-4:支付失败 , 订单未支付"), events)
        // Only one query is sent: the unknown result is not retried.
        assertEquals(1, calls("Sdk/Pay/query").size)
    }

    @Test
    fun closingThePayDialogReportsTheCancel() {
        val pay = payDialog()
        pay.click("img_close")

        TestSupport.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("result:-4:用户取消支付"), events)
        // Closing before choosing a channel creates no order on the server.
        assertTrue(calls("Sdk/Pay/createOrder").isEmpty())
        assertFalse(pay.isShowing)
    }

    @Test
    fun aRefusedChannelListReachesOnResultWithThePayCode() {
        Screens.start()
        Screens.logIn()
        events.clear()

        SpkSdk.showPay(order(price = "0"))

        TestSupport.waitUntil { events.isNotEmpty() }
        // The refusal's code and message reach onResult unchanged.
        assertEquals(listOf("result:-3:金额有误"), events)
    }

    @Test
    fun aDouyinChannelGetsItsOwnButton() {
        // the channel server of app 1161 offers Douyin pay only
        StandInServer.route("sdk-api", "Sdk/Pay/channel/1161") {
            StandInServer.ok(JSONObject().put("payChannel", JSONObject().put("161", "抖音")))
        }
        // With a single channel offered, its button is the group's first child.
        val button = payDialog("1161").view<RadioGroup>("radio_pay_channel").getChildAt(0) as RadioButton

        assertEquals("抖音", button.text.toString())
        // Index 0 of compoundDrawables is the start-side icon, which the button must have.
        assertNotNull(button.compoundDrawables[0])
    }

    @Test
    fun aMinorIsShownThePayRulesInsteadOfThePayDialog() {
        // a Friday evening, when minors may play
        System.setProperty("standin.spk.now", "2025-01-10T20:30:00")
        Screens.start()
        Screens.logIn(Screens.MINOR_ID)

        SpkSdk.showPay(order())

        await<PayMinorDialog>()
        // The minor rules open before any channel list is requested.
        assertTrue(calls("Sdk/Pay/channel").isEmpty())
    }
}
