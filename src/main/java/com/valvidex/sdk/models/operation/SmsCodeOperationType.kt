/*
 * Maps SMS-code purposes to desc strings; desc is not unique, as LoginSend and Send both give
 * send.
 */
package com.valvidex.sdk.models.operation

enum class SmsCodeOperationType(val desc: String) {
    LoginSend("send"),
    Send("send"),
    Bind("bind"),
    RedPacketMineBind("bind"),
    ResetPwd("resetPwd"),
    FindPassword("find")
}
