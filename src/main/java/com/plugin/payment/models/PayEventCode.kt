/*
 * Lists the two kinds of payment event that PayEvent carries.
 */
package com.plugin.payment.models

enum class PayEventCode {
  PageExit,
  PayClose
}
