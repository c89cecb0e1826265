package com.plugin.payment

import android.app.Activity
import android.os.Looper
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.TestSupport

/** What IPayCallback received: 768 (PayCode.PAY_SUCCESS) for onSuccess, else the failure code. */
class RecordingCallback : IPayCallback {
    @Volatile
    var code: Int? = null
    @Volatile
    var message: String = ""

    override fun onSuccess() {
        code = 768
    }

    override fun onFailed(code: Int, message: String) {
        this.message = message
        this.code = code
    }

    fun await(): Int {
        TestSupport.waitUntil(15_000) { code != null }
        return code!!
    }
}

object PaymentTestSupport {

    /** A fresh game Activity and PaymentController.init on it. */
    fun initPayment(): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PaymentController.init(activity)
        return activity
    }

    /** PaymentController.showPay as the channel SDK's pay dialog calls it. */
    fun pay(order: OrderParams): RecordingCallback {
        val callback = RecordingCallback()
        PaymentController.showPay(order, callback)
        shadowOf(Looper.getMainLooper()).idle()
        return callback
    }
}
