/*
 * Tests how AliPayPlugin turns Alipay results into payment callback codes. setUp swaps the PayTask
 * inside the one registered AliPayPlugin for a subclass that records each order string and returns
 * a preset result map. Each pay goes through PaymentTestSupport, and the callback's code is
 * checked for every resultStatus, along with the memo on the last one and the order string passed
 * to payV2.
 */
package com.plugin.payment

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.plugins.AliPayPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AliPayPluginTest {

    /** Alipay's PayTask answering what the test sets; it takes the real one's place in the plugin for this test alone. */
    private class AnsweringPayTask(activity: Activity) : PayTask(activity) {
        /**
         * The result map payV2 returns, replaced before each pay.
         */
        var answer: Map<String, String> = emptyMap()
        /**
         * Every order string passed to payV2, in call order.
         */
        val orders = mutableListOf<String>()

        override fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> {
            orders += orderInfo
            return answer
        }
    }

    private lateinit var payTask: AnsweringPayTask

    @Before
    fun setUp() {
        payTask = AnsweringPayTask(PaymentTestSupport.initPayment())
        // Reads PaymentController's private pluginList and sets mPayTask on its AliPayPlugin;
        // single throws unless exactly one such plugin is registered.
        val plugins = PaymentController::class.java.getDeclaredField("pluginList").apply { isAccessible = true }
        val plugin = (plugins.get(PaymentController) as List<*>).filterIsInstance<AliPayPlugin>().single()
        AliPayPlugin::class.java.getDeclaredField("mPayTask").apply { isAccessible = true }.set(plugin, payTask)
    }

    @After
    fun tearDown() {
        // Tears the payment setup down after each test.
        PaymentController.onDestroy()
    }

    @Test
    fun alipayAnswersReachTheCallback() {
        // The seventh argument is the order string that must reach payV2 unchanged.
        val order = OrderParams(PayChannel.Alipay, "order-3", "", "", "", "", "app_id=2021&biz_content=goods", "")
        // resultStatus and the callback code it must produce: 9000 gives 768, 6001 gives 770, 6002
        // gives 769, and 8000 comes back as 8000 itself.
        val answers = listOf(
            mapOf("resultStatus" to "9000") to 768,
            mapOf("resultStatus" to "6001") to 770,
            mapOf("resultStatus" to "6002") to 769,
            mapOf("resultStatus" to "8000", "memo" to "正在处理中") to 8000,
        )
        // Declared outside the loop so the last callback's message can be checked after it.
        var callback = RecordingCallback()
        for ((answer, code) in answers) {
            payTask.answer = answer
            callback = PaymentTestSupport.pay(order)
            // The answer map is the failure message, so a wrong code shows which status failed.
            assertEquals(answer.toString(), code, callback.await())
        }
        // any other status is passed on with Alipay's memo
        assertEquals("正在处理中", callback.message)
        assertEquals("app_id=2021&biz_content=goods", payTask.orders.last())
    }
}
