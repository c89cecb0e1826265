/*
 * Holds one payment order's data: the channel is required, and every other field is a mutable
 * string that defaults to empty.
 */
package com.plugin.payment.models

data class OrderParams(
  var channel: PayChannel,
  var orderId: String = "",
  var platformOrderId: String = "",
  var extension: String = "",
  var referrer: String = "",
  var payUrl: String = "",
  var payData: String = "",
  var payDataType: String = ""
) {
  /**
   * Prints every field by name, wrapping string values in single quotes.
   */
  override fun toString(): String {
    return "OrderParams(channel=$channel, orderId='$orderId', platformOrderId='$platformOrderId', " +
      "extension='$extension', referrer='$referrer', payUrl='$payUrl', payData='$payData', " +
      "payDataType='$payDataType')"
  }
}
