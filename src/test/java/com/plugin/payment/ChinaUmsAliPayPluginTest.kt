/*
 * Tests the ChinaUmsAlipayH5 channel: pay opens a PayWebDialog whose PayWebView loads the order's
 * page URL without a Referer header. An alipays link caught by the web client starts an activity
 * for result with request code 770, and passing that request code back as RESULT_OK ends the pay
 * with callback code 771.
 */
package com.plugin.payment

import android.app.Activity
import android.os.Looper
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.dialog.PayWebDialog
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.web.PayWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChinaUmsAliPayPluginTest {

    @After
    fun tearDown() {
        PaymentController.onDestroy()
    }

    @Test
    fun thePageLoadsWithoutRefererAndAlipayLinksOpenAlipay() {
        val activity = PaymentTestSupport.initPayment()
        // The sixth argument is the URL the pay dialog's WebView loads.
        val order = OrderParams(
            PayChannel.ChinaUmsAlipayH5, "order-28", "", "", "https://game.localhost/", "https://ums.localhost/pay?order=28", "", ""
        )

        val callback = PaymentTestSupport.pay(order)
        // Idles the main looper so the dialog is showing before the test looks it up.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as PayWebDialog
        val webView = dialog.getRootView().findViewById<PayWebView>(dialog.loadViewId("web_pay"))
        assertEquals("https://ums.localhost/pay?order=28", shadowOf(webView).lastLoadedUrl)
        // The shadow records the extra headers of the last load; Referer must not be among them.
        assertNull(shadowOf(webView).lastAdditionalHttpHeaders["Referer"])

        // Calls the client's override directly with an alipays link, which must start an activity
        // for result from the activity.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("alipays://platformapi/startapp?appId=20000067", started.intent.dataString)
        assertEquals(770, started.requestCode)

        // Reporting RESULT_OK for request code 770 completes the pay with code 771.
        PaymentController.onActivityResult(order, 770, Activity.RESULT_OK, null)
        assertEquals(771, callback.await())
    }
}
