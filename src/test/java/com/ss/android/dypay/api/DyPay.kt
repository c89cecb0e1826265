// Test stand-in for Douyin's pay call (billing): the tests' class path holds it before the stand-in
// in stubs/java, so a test can set Douyin's answer. It answers unpaid ("code" 1) unless a test sets
// another answer.
package com.ss.android.dypay.api

import android.app.Activity

object DyPay {

    @Volatile
    var answer: Map<String, String> = mapOf("code" to "1", "msg" to "未支付")

    @JvmStatic
    fun pay(activity: Activity, payInfo: String, callback: IDyPayResultCallback) {
        callback.onResult(answer)
    }
}
