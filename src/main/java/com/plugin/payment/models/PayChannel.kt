/*
 * Enumerates payment channels, each with a numeric code and a display label, and groups them into
 * provider families through checks that compare only the numeric code.
 */
package com.plugin.payment.models

enum class PayChannel(val code: Int, val desc: String) {
  WeChat(2, "官方微信H5"),
  Alipay(3, "官方支付宝"),
  IPayNowWeChatH5(9, "现在支付-微信H5"),
  IPayNowWeChatApp(10, "现在支付-微信"),
  IPayNowAlipayH5(19, "现在支付-支付宝H5"),
  IPayNowAlipayApp(23, "现在支付-支付宝App"),
  TorvovioWeChatH5(24, "滕春-微信H5"),
  TorvovioAlipayH5(25, "滕春-支付宝h5"),
  TorvovioAlipayApp(26, "滕春-支付宝app"),
  TorvovioWeChatApp(27, "滕春-微信App"),
  ChinaUmsWeChatH5(27, "银联商务-天满-微信"),
  ChinaUmsAlipayH5(28, "银联商务-天满-支付宝"),
  WechatScanPayment(102, "微信扫码支付"),
  TorvovioDouYinApp(161, "抖音 App 支付");

  /**
   * Only the three H5 Alipay codes (19, 25 and 28) match, so IPayNowAlipayApp (23) or Alipay (3)
   * returns false.
   */
  fun isAliPayH5Channel(): Boolean {
    return setOf(
      IPayNowAlipayH5.code,
      TorvovioAlipayH5.code,
      ChinaUmsAlipayH5.code
    ).contains(this.code)
  }

  /**
   * Covers the official, app and H5 Alipay codes 3, 19, 23, 25, 26 and 28, building a fresh set on
   * each call.
   */
  fun isAlipayChannel(): Boolean {
    return setOf(
      Alipay.code,
      IPayNowAlipayH5.code,
      IPayNowAlipayApp.code,
      TorvovioAlipayH5.code,
      TorvovioAlipayApp.code,
      ChinaUmsAlipayH5.code
    ).contains(this.code)
  }

  fun isDouYinChannel(): Boolean {
    return this.code == TorvovioDouYinApp.code
  }

  fun isWechatChannel(): Boolean {
    return setOf(
      WeChat.code,
      IPayNowWeChatH5.code,
      IPayNowWeChatApp.code,
      TorvovioWeChatH5.code,
      TorvovioWeChatApp.code,
      ChinaUmsWeChatH5.code,
      WechatScanPayment.code,
    ).contains(this.code)
  }
}
