// Test stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android, a billing service): the
// tests' class path holds it before the SDK, so no test reaches Alipay. It answers unpaid (the user
// cancelled) unless a test sets another answer.
package com.alipay.sdk.app

import android.app.Activity
import java.util.Collections

class PayTask(activity: Activity) {

    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> {
        orders += orderInfo
        return answer
    }

    companion object {
        @Volatile
        var answer: Map<String, String> = mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户中途取消")

        /** The order strings handed to payV2, oldest first. */
        val orders: MutableList<String> = Collections.synchronizedList(mutableListOf())
    }
}
