package com.evtelin.sdk.interfaces

import android.app.Activity

import org.json.JSONException
import org.json.JSONObject

/**
 * Contract for the event tracking SDK: hasInitialized() reports whether init succeeded, and events
 * are recorded by id. Each fixed trackEventXxx method records one counted action without a
 * caller-supplied id. Its names match the EventName constants. The two init overloads differ only
 * in requestUrl. That value is nullable, so callers may omit the report host there too.
 */
interface IEventTrackManager {

    /**
     * 是否初始化成功
     * */
    fun hasInitialized(): Boolean

    /**
     * 获取当前设备的唯一标识
     * */
    fun getEventTrackUdId(): String

    /**
     * No unit or range is stated for interval here. Check the implementation before passing a
     * value, because a wrong unit changes how often stored events are sent.
     */
    fun setUploadInterval(interval: Int)

    /**
     * SDK 初始化
     *
     * @param activity Activity
     * @param appId 游戏ID
     * @param appKey 游戏的 Key
     * @param sessionId 会话标识
     * */
    fun init(activity: Activity, appId: String, appKey: String, sessionId: String)

    /**
     * SDK 初始化
     *
     * @param activity Activity
     * @param appId 游戏ID
     * @param appKey 游戏的 Key
     * @param sessionId 会话标识
     * @param requestUrl 数据上报域名
     * */
    fun init(activity: Activity, appId: String, appKey: String, sessionId: String, requestUrl: String?)

    /**
     * 设置当前登陆账号的 UID
     *
     * @param uid 用户的 UID
     * */
    fun setLoginUid(uid: String?)

    /**
     * 记录行为事件
     *
     * @param eventId 事件的标识
     * */
    fun trackEvent(eventId: String)

    /**
     * 记录行为事件
     *
     * @param eventId 事件的标识
     * @param properties 事件的参数
     * */
    fun trackEvent(eventId: String, properties: JSONObject)

    /**
     * SDK 初始化完成
     * */
    fun trackEventInit()

    /**
     * 记录行为事件----页面开始
     * */
    @Throws(JSONException::class)
    fun trackEventPageStart(eventName: String)

    /**
     * 记录行为事件----页面结束
     * */
    @Throws(JSONException::class)
    fun trackEventPageFinish(eventName: String)

    /**
     * 记录行为事件----统计打开阿里云号码认证授权页弹窗的次数
     * */
    fun trackEventOpenAliYunPhoneAuthPage()

    /**
     * 记录行为事件----统计在阿里云号码认证授权页点击阿里云号码认证登录的次数
     * */
    fun trackEventAliYunLogin()

    /**
     * 记录行为事件----统计打开手机号登录页的次数
     * */
    fun trackEventOpenPhoneLoginPage()

    /**
     * 记录行为事件----统计登录页点击手机号登录按钮的次数
     * */
    fun trackEventPhoneLogin()

    /**
     * 记录行为事件----统计打开输入验证码页弹窗的次数
     * */
    fun trackEventOpenPhoneSMSAuthPage()

    /**
     * 记录行为事件----统计实名认证弹窗可见的次数
     * */
    fun trackEventOpenRealNameAuthPage()

    /**
     * 记录行为事件----统计在游戏实名弹窗点击实名认证按钮的次数
     * */
    fun trackEventRealNameAuth()

    /**
     * 记录行为事件----统计在输入验证码页点击重新发送按钮的次数
     * */
    fun trackEventSMSResend()

    /**
     * 记录行为事件----退出登录
     * */
    fun trackEventLogout()

    /**
     * 记录行为事件----统计打开绑定手机号提示弹窗的次数
     * */
    fun trackEventOpenPhoneBindingTipsPage()

    /**
     * 记录行为事件----统计打开绑定手机号弹窗的次数
     * */
    fun trackEventOpenPhoneBindingPage()

    /**
     * 记录行为事件----统计点击【暂不绑定】按钮的次数
     * */
    fun trackEventSkipPhoneBinding()

    /**
     * 记录行为事件----统计打开充值界面的次数
     * */
    fun trackEventOpenPaymentPage()

    /**
     * 记录行为事件---- 统计在充值界面点击关闭按钮关闭充值界面的次数
     * */
    fun trackEventClosePaymentPage()

    /**
     * 记录行为事件---- 统计在充值界面点击确认支付按钮的次数
     * */
    fun trackEventStartPayment()

    /**
     * 记录行为事件---- 统计打开隐藏悬浮窗界面
     * */
    fun trackEventOpenFloatWindowHiddenPage()

    /**
     * 记录行为事件---- 统计在打开隐藏悬浮窗界面点击取消按钮的次数
     * */
    fun trackEventCancelFloatWindowHidden()

    /**
     * 记录行为事件---- 统计在打开隐藏悬浮窗界面点击确定按钮的次数
     * */
    fun trackEventConfirmFloatWindowHidden()
}
