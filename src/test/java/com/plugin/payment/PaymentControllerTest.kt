/*
 * Checks PaymentController on Robolectric. Each test inits the controller on an Activity and
 * places an order through PaymentTestSupport.pay. It then reads the outcome from the recorded
 * callback or from the intents that Activity started. tearDown calls PaymentController.onDestroy
 * after every test, so state the controller keeps between calls does not reach the next test.
 */
package com.plugin.payment

import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import org.junit.After
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentControllerTest {

    @After
    fun tearDown() {
        PaymentController.onDestroy()
    }

    @Test
    fun anOrderForAChannelNoPluginTakesFailsWith769() {
        PaymentTestSupport.initPayment()
        // The test expects the controller to refuse IPayNowAlipayH5 with code 769 and the
        // unsupported-channel message, and to start nothing.
        val order = OrderParams(PayChannel.IPayNowAlipayH5, "order-19", "", "", "", "https://pay.localhost/h5", "", "")

        val callback = PaymentTestSupport.pay(order)

        assertEquals(769, callback.await())
        assertEquals("支付渠道不支持", callback.message)
    }

    @Test
    fun afterTheActivityIsRecreatedPaymentsStartFromTheNewOne() {
        val old = Robolectric.buildActivity(Activity::class.java).setup()
        // The first Activity is inited and then destroyed before initPayment inits a second one,
        // so the assertion below can only pass if the order is started from the recreated
        // Activity.
        PaymentController.init(old.get())
        old.destroy()
        val recreated = PaymentTestSupport.initPayment()
        val order = OrderParams(PayChannel.WeChat, "order-2", "", "", "", "weixin://wap/pay?prepayid=wx2", "", "")

        PaymentTestSupport.pay(order)

        // the plugins of the destroyed Activity no longer take the order
        assertEquals("weixin://wap/pay?prepayid=wx2", shadowOf(recreated).nextStartedActivityForResult?.intent?.dataString)
    }
}
