/*
 * Lists the three codes an AuthEvent can carry.
 */
package com.plugin.auth.models

enum class AuthEventCode {
    SwitchPhoneSmsLogin,
    SwitchAccountPassLogin,
    SwitchWechatLogin,
}
