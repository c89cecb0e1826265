/*
 * Drives the Torvovio pay channels (Alipay app, Alipay H5, Douyin app and Douyin H5) through
 * PaymentController against StandInServer. Each test places an order and brings up the page the
 * controller started from the application context with openStarted. It then plays the wallet's
 * part through ShadowAliPayRunnable, ShadowDyPay or the page's WebViewClient, and reads the code
 * from the RecordingCallback. In the H5 tests the result arrives after the page is paused and
 * resumed. queries counts the trade/query calls the server saw for one order number. tearDown
 * destroys every opened page before PaymentController.onDestroy.
 */
package com.plugin.payment

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.torvovio.core.activity.AliPaySDKActivity
import com.torvovio.core.activity.AlipayH5Activity
import com.torvovio.core.activity.DouyinH5Activity
import com.torvovio.core.activity.DouyinSDKActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.PayRoutes
import standin.StandInServer
import testsupport.TestSupport

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAliPayRunnable::class, ShadowDyPay::class])
class TorvovioPluginsTest {

    /**
     * Every page controller built by openStarted, kept so tearDown can destroy them all before the
     * payment controller is torn down.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        TestSupport.startServer()
        PaymentTestSupport.initPayment()
    }

    @After
    fun tearDown() {
        opened.forEach { it.destroy() }
        PaymentController.onDestroy()
    }

    /** The page that the Torvovio SDK started (from the application context), brought up. */
    private fun <T : Activity> openStarted(type: Class<T>): ActivityController<T> {
        // The controller starts pages from the application context, so the intent is read from the
        // application's shadow, not the Activity's; nextStartedActivity takes the intent off the
        // queue, so each read consumes one start.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Checks the page class first, then builds the page from the very intent that was started.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }
    }

    /** Alipay is installed: something handles alipays:// links. */
    private fun alipayOnTheDevice() {
        val alipay = ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Launcher")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(alipay)
        pm.addIntentFilterForActivity(alipay, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("alipays")
        })
    }

    /**
     * Passes only when nothing was started from the application context since the last read.
     */
    private fun noPageStarted() = assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    /**
     * Counts the torvovio-pay trade/query calls whose form field orderNo matches; the H5 tests
     * give each order its own number (tv-25, tv-25b, tv-161h), so a count reads only that order's
     * queries.
     */
    private fun queries(orderNo: String) = StandInServer.calls()
        .count { it.service == "torvovio-pay" && it.path == "trade/query" && it.form()["orderNo"] == orderNo }

    @Test
    fun anAlipayAppOrderPaysThroughAlipaysSdkPage() {
        // The seventh field is the order string the test expects to reach Alipay; it is checked
        // after the loop against ShadowAliPayRunnable.orders.
        val order = OrderParams(PayChannel.TorvovioAlipayApp, "order-26", "tv-26", "", "", "", "alipay_sdk=tv26", "3")
        // Alipay's answer always holds resultStatus, result and memo
        val answers = listOf(
            mapOf("resultStatus" to "9000", "result" to "{}") to 768,
            mapOf("resultStatus" to "6001", "result" to "") to 770,
            mapOf("resultStatus" to "8000", "result" to "") to 771,
            mapOf("resultStatus" to "5000", "result" to "") to 769,
            mapOf("resultStatus" to "4000", "result" to "{\"sub_msg\":\"余额不足\"}") to 769,
        )
        // Each round sets the shadow's answer, pays the same order and expects a fresh
        // AliPaySDKActivity that finishes once the code is reported: 9000 gives 768, 6001 gives
        // 770, 8000 gives 771, and 5000 and 4000 both give 769.
        for ((answer, code) in answers) {
            ShadowAliPayRunnable.answer = answer
            val callback = PaymentTestSupport.pay(order)
            val page = openStarted(AliPaySDKActivity::class.java)
            // answer.toString() names the failing round in the assertion message.
            assertEquals(answer.toString(), code, callback.await())
            assertTrue(page.get().isFinishing)
            // Only the failing statuses carry an error code in the message; for 4000 the test
            // expects E999 followed by the sub_msg taken from the result JSON.
            if (answer["resultStatus"] == "5000") assertTrue(callback.message, callback.message.contains("E003"))
            if (answer["resultStatus"] == "4000") assertTrue(callback.message, callback.message.contains("E999，错误原因：余额不足"))
        }
        // orders keeps the order string of every round, so last() is the one sent in the final
        // round.
        assertEquals("alipay_sdk=tv26", ShadowAliPayRunnable.orders.last())
    }

    @Test
    fun anAlipayH5OrderOpensAlipayAndTheUnpaidQueryIsUnknown() {
        alipayOnTheDevice()
        // The payUrl is an https page, so the test expects AlipayH5Activity to load it in its
        // WebView before any hand-over.
        val order = OrderParams(PayChannel.TorvovioAlipayH5, "order-25", "tv-25", "", "", "https://h5pay.localhost/ali?o=25", "", "")

        val callback = PaymentTestSupport.pay(order)

        val page = openStarted(AlipayH5Activity::class.java)
        val webView = page.get().webView!!
        assertEquals("https://h5pay.localhost/ali?o=25", shadowOf(webView).lastLoadedUrl)
        // the page hands over to Alipay
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp?o=25")
        assertEquals(Uri.parse("alipays://platformapi/startApp?o=25"), shadowOf(page.get()).nextStartedActivity.data)

        // back from Alipay: the pay server is asked as often as SDKConfig says, and answers unpaid
        page.pause().resume()
        // The callback gets 771, the code the test name calls unknown, and not a failure, even
        // though no query answered paid.
        assertEquals(771, callback.await())
        // Five unpaid trade/query calls are expected for this order number before the result is
        // reported.
        assertEquals(5, queries("tv-25"))
        assertTrue(page.get().isFinishing)
    }

    @Test
    fun anAlipayH5OrderIsPaidWhenThePayServerSaysSo() {
        alipayOnTheDevice()
        // the test's own paying route in place of the billing stand-in
        StandInServer.route("torvovio-pay", "trade/query") { call ->
            StandInServer.ok(JSONObject().put("orderNo", call.form()["orderNo"]).put("trade_status", "SUCCESS"))
        }
        // The route override holds for the whole server, so finally calls PayRoutes.register to
        // restore the default trade/query routes even when an assertion fails.
        try {
            val order = OrderParams(PayChannel.TorvovioAlipayH5, "order-25", "tv-25b", "", "", "alipays://platformapi/startApp?o=25", "", "")
            val callback = PaymentTestSupport.pay(order)

            // a non-web payUrl goes straight to Alipay
            val page = openStarted(AlipayH5Activity::class.java)
            assertEquals(Uri.parse("alipays://platformapi/startApp?o=25"), shadowOf(page.get()).nextStartedActivity.data)
            page.pause().resume()

            assertEquals(768, callback.await())
            // The first query answers SUCCESS, so the test expects one query and code 768, where
            // the unpaid case took five.
            assertEquals(1, queries("tv-25b"))
        } finally {
            PayRoutes.register()
        }
    }

    @Test
    fun anAlipayH5OrderFailsWithE001WithoutAlipay() {
        val order = OrderParams(PayChannel.TorvovioAlipayH5, "order-25", "tv-25c", "", "", "https://h5pay.localhost/ali?o=25", "", "")

        val callback = PaymentTestSupport.pay(order)

        assertEquals(769, callback.await())
        assertTrue(callback.message, callback.message.contains("E001"))
        noPageStarted()
    }

    @Test
    fun aTorvovioOrderWithAMissingFieldIsRefusedBeforeAnyPageOpens() {
        // The third field, which the other tests fill with a tv- number, is empty here; the test
        // expects 769 and no started page.
        val order = OrderParams(PayChannel.TorvovioAlipayApp, "order-26", "", "", "", "", "alipay_sdk=tv26", "3")

        val callback = PaymentTestSupport.pay(order)

        assertEquals(769, callback.await())
        noPageStarted()
    }

    @Test
    fun douyinSdkAnswersReachTheCallback() {
        // dy_pay_info=161 is the pay info passed to DyPay.pay, whose shadow answers with the map
        // that each round sets.
        val order = OrderParams(PayChannel.TorvovioDouYinApp, "order-161", "tv-161", "", "", "", "dy_pay_info=161", "3")
        val answers = listOf(
            mapOf("code" to "0") to 768,
            mapOf("code" to "1") to 770,
            mapOf("code" to "2", "msg" to "余额不足") to 769,
            mapOf("code" to "3") to 771,
        )
        // Code 0 gives 768, 1 gives 770, 2 with a msg gives 769 and 3 gives 771; each round must
        // start a fresh DouyinSDKActivity, and openStarted consumes that start so the next round
        // reads its own.
        for ((answer, code) in answers) {
            ShadowDyPay.answer = answer
            val callback = PaymentTestSupport.pay(order)
            openStarted(DouyinSDKActivity::class.java)
            assertEquals(answer.toString(), code, callback.await())
        }
    }

    @Test
    fun aDouyinH5OrderLoadsThePageOpensDouyinAndTheUnpaidQueryIsUnknown() {
        // Douyin's package is installed, the payInfo is an https URL and the last field is 1 where
        // the SDK test uses 3; with these the test expects the same channel to open
        // DouyinH5Activity.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.ss.android.ugc.aweme" })
        val order = OrderParams(PayChannel.TorvovioDouYinApp, "order-161", "tv-161h", "", "", "", "https://h5pay.localhost/dy?o=161", "1")

        val callback = PaymentTestSupport.pay(order)

        val page = openStarted(DouyinH5Activity::class.java)
        val webView = page.get().webView!!
        assertEquals("https://h5pay.localhost/dy?o=161", shadowOf(webView).lastLoadedUrl)
        // Only the presence of a Referer header on the page load is checked, not its value.
        assertTrue(shadowOf(webView).lastAdditionalHttpHeaders.containsKey("Referer"))
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "snssdk1128://cjpay?o=161")
        assertEquals(Uri.parse("snssdk1128://cjpay?o=161"), shadowOf(page.get()).nextStartedActivity.data)

        page.pause().resume()
        assertEquals(771, callback.await())
        // As with Alipay H5, returning without payment gives five unpaid queries for this order
        // number and code 771.
        assertEquals(5, queries("tv-161h"))
    }
}
