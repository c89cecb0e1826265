package com.plugin.payment

import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentControllerTest {

    @After
    fun tearDown() {
        PaymentController.onDestroy()
    }

    @Test
    fun anOrderForAChannelNoPluginTakesFailsWith769() {
        PaymentTestSupport.initPayment()
        val order = OrderParams(PayChannel.IPayNowAlipayH5, "order-19", "", "", "", "https://pay.localhost/h5", "", "")

        val callback = PaymentTestSupport.pay(order)

        assertEquals(769, callback.await())
        assertEquals("支付渠道不支持", callback.message)
    }
}
