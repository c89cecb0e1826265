/*
 * Holds consecutive integer constants, 768 to 771, reporting a payment's result.
 */
package com.plugin.payment.models

object PayCode {
  // 支付结果
  const val PAY_SUCCESS = 768
  const val PAY_FAILURE = 769
  const val PAY_CANCELLED = 770
  const val PAY_UNKNOWN = 771
}
