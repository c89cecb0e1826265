/*
 * Maps each tracked user action to the fixed string used as its event ID. The Kotlin names and the
 * string values differ, so searching logs or stored rows means searching for the value, not the
 * constant name. StoreDataProcessor keys each saved row as eventId plus "_" plus timestamp. Two
 * events with the same value and the same timestamp therefore share one key, so every value here
 * must stay distinct.
 */
package com.evtelin.sdk.models

object EventName {

    /**
     * SDK 初始化
     * */
    const val INIT = "numberOfInitializations"

    /**
     * 统计打开阿里云号码认证授权页弹窗的次数
     * */
    const val OPEN_ALIYUN_PHONE_LOGIN_PAGE = "AliOneclickLoginPageVisits"

    /**
     * 统计在阿里云号码认证授权页点击阿里云号码认证登录的次数
     * */
    const val ALIYUN_PHONE_LOGIN = "oneClickLoginValidTriggers"

    /**
     * 统计打开手机号登录页的次数
     * */
    const val OPEN_PHONE_LOGIN_PAGE = "mobileLoginPageVisits"

    /**
     * 统计登录页点击手机号登录按钮的次数
     * */
    const val PHONE_LOGIN = "smsLoginButtonValidClicks"

    /**
     * 统计打开输入验证码页弹窗的次数
     * */
    const val OPEN_PHONE_SMS_INPUT_PAGE = "smsLoginButtonTriggers"

    /**
     * 统计实名认证弹窗可见的次数
     * */
    const val OPEN_REAL_NAME_AUTH_PAGE = "realNameAuthenticationPopupVisits"

    /**
     * 统计在游戏实名弹窗点击实名认证按钮的次数
     * */
    const val REAL_NAME_AUTH = "realNameAuthenticationButtonValidClicks"

    /**
     * 统计在输入验证码页点击重新发送按钮的次数
     * */
    const val PHONE_SMS_AUTH_RESEND = "verificationCodePopupResendClicks"

    /**
     * 统计输入验证码弹窗的停留时长
     * */
    const val PHONE_SMS_AUTH_PAGE_DURATION = "verificationCodePopupTotalDuration"

    /**
     * 统计打开绑定手机号提示弹窗的次数
     * */
    const val OPEN_PHONE_BINDING_TIPS_PAGE = "bindMobilePromptPopupVisits"

    /**
     * 统计打开绑定手机号弹窗的次数
     * */
    const val OPEN_PHONE_BINDING_PAGE = "bindMobileButtonTriggers"

    /**
     * 统计点击【暂不绑定】按钮的次数
     * */
    const val SKIP_PHONE_BINDING = "notBindNowButtonTriggers"

    /**
     * 统计打开充值界面的次数
     * */
    const val OPEN_PAYMENT_PAGE = "paymentPageVisits"

    /**
     * 统计在充值界面点击关闭按钮关闭充值界面的次数
     * */
    const val CLOSE_PAYMENT_PAGE = "paymentPageCloseButtonClicks"

    /**
     * 统计在充值界面点击确认支付按钮的次数
     * */
    const val START_PAYMENT = "paymentPageConfirmPaymentValidClicks"

    /**
     * 统计打开隐藏悬浮窗界面
     * */
    const val OPEN_FLOAT_WINDOW_HIDDEN_PAGE = "hideFloatPageVisits"
    /**
     * The value has no page prefix. Any other screen's cancel counter needs a different string, or
     * its counts would merge with this one.
     */
    const val CANCEL_FLOAT_WINDOW_HIDDEN = "cancelButtonClicks"
    /**
     * Pairs with CANCEL_FLOAT_WINDOW_HIDDEN and OPEN_FLOAT_WINDOW_HIDDEN_PAGE for the same
     * hide-float page.
     */
    const val CONFIRM_FLOAT_WINDOW_HIDDEN = "hideButtonClicks"

}
