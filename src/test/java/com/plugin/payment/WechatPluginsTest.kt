package com.plugin.payment

import android.Manifest
import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.dialog.PayWebDialog
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.web.PayWebView
import com.plugin.payment.web.PayWebViewJavaScripts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WechatPluginsTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = PaymentTestSupport.initPayment()
    }

    @After
    fun tearDown() {
        PaymentController.onDestroy()
    }

    /**
     * Runs all posted main-looper work, so showing and dismissing the dialog take effect before
     * the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anAppOrderOpensWeChatAndItsReturnIsUnknown() {
        // The channel SDK turns the server's channel code into the first PayChannel with that code;
        // 27 is held by two entries.
        val channel = PayChannel.entries.first { it.code == 27 }
        val order = OrderParams(channel, "order-27", "", "", "", "weixin://wap/pay?prepayid=wx27", "", "")

        val callback = PaymentTestSupport.pay(order)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("weixin://wap/pay?prepayid=wx27", started.intent.dataString)
        // 769 is the request code the test expects for the WeChat launch, and the same number is
        // handed back to onActivityResult.
        assertEquals(769, started.requestCode)
        // RESULT_CANCELED gives 771, and RESULT_OK in the web test does too, so the Activity
        // result alone does not settle the order.
        PaymentController.onActivityResult(order, 769, Activity.RESULT_CANCELED, null)
        assertEquals(771, callback.await())
    }

    @Test
    fun anAppOrderFailsWhenWeChatIsSeenMissing() {
        // Granting QUERY_ALL_PACKAGES to the app's own package lets package queries see every
        // installed app; since WeChat is not installed, the test expects it to be reported
        // missing.
        val info = shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .getInternalMutablePackageInfo(activity.packageName)
        info.requestedPermissions = arrayOf(Manifest.permission.QUERY_ALL_PACKAGES)
        info.requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED)
        val order = OrderParams(PayChannel.WeChat, "order-2", "", "", "", "weixin://wap/pay?prepayid=wx2", "", "")

        val callback = PaymentTestSupport.pay(order)

        assertEquals(769, callback.await())
        assertEquals("未安装微信App", callback.message)
        // No start for result is expected once WeChat is seen missing.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aWebOrderLoadsThePageWithItsRefererAndHandsWeixinLinksToWeChat() {
        // The fifth field is expected as the page load's Referer header and the sixth as the URL
        // loaded.
        val order = OrderParams(
            PayChannel.WeChat, "order-2", "", "", "https://game.localhost/", "https://wxpay.localhost/pay?order=2", "", ""
        )

        val callback = PaymentTestSupport.pay(order)
        idle()

        val dialog = ShadowDialog.getLatestDialog() as PayWebDialog
        // The PayWebView is found in the dialog's root view by the id that loadViewId gives for
        // web_pay.
        val webView = dialog.getRootView().findViewById<PayWebView>(dialog.loadViewId("web_pay"))
        assertEquals("https://wxpay.localhost/pay?order=2", shadowOf(webView).lastLoadedUrl)
        assertEquals("https://game.localhost/", shadowOf(webView).lastAdditionalHttpHeaders["Referer"])

        // the page redirects to WeChat: WeChat opens and the page closes
        shadowOf(webView).webViewClient.onPageStarted(webView, "weixin://wap/pay?prepayid=wx2", null)
        idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("weixin://wap/pay?prepayid=wx2", started.intent.dataString)
        assertEquals(769, started.requestCode)
        // The dialog is expected to close as soon as WeChat is started.
        assertFalse(dialog.isShowing)

        // Even RESULT_OK leaves the outcome unknown, so the callback gets 771.
        PaymentController.onActivityResult(order, 769, Activity.RESULT_OK, null)
        assertEquals(771, callback.await())
    }

    @Test
    fun closingTheWebPageReportsUnknown() {
        val order = OrderParams(
            PayChannel.WeChat, "order-2", "", "", "https://game.localhost/", "https://wxpay.localhost/pay?order=2", "", ""
        )
        val callback = PaymentTestSupport.pay(order)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as PayWebDialog
        val webView = dialog.getRootView().findViewById<PayWebView>(dialog.loadViewId("web_pay"))
        assertTrue(dialog.isShowing)

        // the page's script calls app_launcher.close()
        (shadowOf(webView).getJavascriptInterface("app_launcher") as PayWebViewJavaScripts).close()
        idle()

        // Closing the page without any result from WeChat reports 771 and dismisses the dialog.
        assertEquals(771, callback.await())
        assertFalse(dialog.isShowing)
    }
}
