/*
 * Acts as the process-wide entry point for event tracking. Callers record named events or page
 * start/finish pairs, and each becomes a TrackEvent stamped with the current session id, login uid
 * and a seconds timestamp. Events are dropped until init succeeds; after that each is handed to
 * EventTaskQueue as a task that passes it to EventDispatcher. init configures EventUploadApi,
 * marks UserSession, sets the scheduler interval, then starts a TaskManager thread and the
 * ReportScheduler. Page timing keeps elapsedRealtime start times in an in-memory map keyed by
 * scene name.
 */
package com.evtelin.sdk

import android.app.Activity
import android.os.SystemClock
import com.plugin.base.utils.TimeUtils
import com.plugin.mobile.utils.UdIdUtils
import com.evtelin.sdk.interfaces.IEventTrackManager
import com.evtelin.sdk.models.EventName
import com.evtelin.sdk.models.EventProperty
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * @Describe 埋点SDK
 */
class TrackingSdk private constructor() : IEventTrackManager {


    companion object {

        @Volatile
        private var instance: TrackingSdk? = null

        @JvmStatic
        fun getInstance(): TrackingSdk {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside synchronized stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: TrackingSdk().also {
                    instance = it
                }
            }
        }
    }

    /**
     * Becomes true only at the end of a successful init; trackEventRecord and getEventTrackUdId
     * read it.
     */
    private val initialized = AtomicBoolean(false)

    private var mTaskManager: TaskManager? = null

    private var mEventDispatcher: EventDispatcher = EventDispatcher()

    private var mReportScheduler: ReportScheduler = ReportScheduler()

    /**
     * 数据上报间隔时间
     */
    private var uploadInterval: Int = 1


    override fun getEventTrackUdId(): String {
        // Returns an empty string once initialized and a newly created id before that;
        // EventUploadApi.initConfig depends on the pre-init branch.
        return if (hasInitialized()) {
            ""
        } else {
            UdIdUtils.createEventTrackId()
        }
    }

    override fun hasInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * 初始化埋点SDK
     */
    override fun init(
        activity: Activity,
        appId: String,
        appKey: String,
        sessionId: String
    ) {
        // 先加载配置文件
        PropertiesController.loadConfig(activity)
        // 获取配置文件中的事件追踪地址
        val eventTrackingUrl: String = PropertiesController.getEventTrackingUrl()
        // An empty tracking URL in the loaded config aborts init with an exception before
        // EventUploadApi is touched.
        if (eventTrackingUrl.isNotEmpty()) {
            init(activity, appId, appKey, sessionId, eventTrackingUrl)
        } else {
            throw IllegalArgumentException("埋点初始化失败，apiRequestUrl 不能为空, 请检查assets/merge_developer_config.properties文件中的是否已经配置EVENT_TRACKING_URL")
        }
    }

    /**
     * 设置uid
     */
    override fun setLoginUid(uid: String?) {
        UserSession.setLoginUid(uid)
    }

    /**
     * 设置数据上报间隔时间
     */
    override fun setUploadInterval(interval: Int) {
        // Only stored here; the value reaches mReportScheduler.setInterval inside init, so it must
        // be set before init to take effect.
        this.uploadInterval = interval
    }

    /**
     * 记录事件
     */
    override fun trackEvent(eventId: String) {
        // Uses an empty properties object, and the named wrappers below all come through here.
        trackEvent(eventId, JSONObject())
    }

    /**
     * 登录阿里云页面按钮有效触发次数
     */
    override fun trackEventAliYunLogin() {
        trackEvent(EventName.ALIYUN_PHONE_LOGIN)
    }

    /**
     * 屏蔽浮窗取消点击次数
     */
    override fun trackEventCancelFloatWindowHidden() {
        trackEvent(EventName.CANCEL_FLOAT_WINDOW_HIDDEN)
    }

    /**
     * 关闭支付页
     */
    override fun trackEventClosePaymentPage() {
        trackEvent(EventName.CLOSE_PAYMENT_PAGE)
    }

    /**
     * 屏蔽浮窗确定点击次数
     */
    override fun trackEventConfirmFloatWindowHidden() {
        trackEvent(EventName.CONFIRM_FLOAT_WINDOW_HIDDEN)
    }

    /**
     * 初始化打点
     */
    override fun trackEventInit() {
        val sessionId: String = UserSession.getSessionId()
        // Gives whole seconds as text, so 12345 ms becomes 12; unlike trackEvent, no uid or
        // properties are set on this event.
        val timestamp: String = String.format("%s", System.currentTimeMillis() / 1000)
        trackEventRecord(TrackEvent(EventName.INIT, sessionId, timestamp))
    }

    /**
     * 登出，清空uid
     */
    override fun trackEventLogout() {
        // Only clears the uid that later events carry; no logout event is recorded.
        UserSession.setLoginUid("")
    }

    /**
     * 一键登陆页面拉起次数
     */
    override fun trackEventOpenAliYunPhoneAuthPage() {
        trackEvent(EventName.OPEN_ALIYUN_PHONE_LOGIN_PAGE)
    }

    /**
     * 屏蔽浮窗页面访问次数
     */
    override fun trackEventOpenFloatWindowHiddenPage() {
        trackEvent(EventName.OPEN_FLOAT_WINDOW_HIDDEN_PAGE)
    }

    /**
     * 支付页面拉起次数
     */
    override fun trackEventOpenPaymentPage() {
        trackEvent(EventName.OPEN_PAYMENT_PAGE)
    }

    /**
     * 拉起绑定手机页面按钮触发次数
     */
    override fun trackEventOpenPhoneBindingPage() {
        trackEvent(EventName.OPEN_PHONE_BINDING_PAGE)
    }

    /**
     * 绑定手机建议页面访问次数
     */
    override fun trackEventOpenPhoneBindingTipsPage() {
        trackEvent(EventName.OPEN_PHONE_BINDING_TIPS_PAGE)
    }

    /**
     * 拉起登陆页面访问次数
     */
    override fun trackEventOpenPhoneLoginPage() {
        trackEvent(EventName.OPEN_PHONE_LOGIN_PAGE)
    }

    /**
     * 拉起SMS页面按钮触发次数
     */
    override fun trackEventOpenPhoneSMSAuthPage() {
        trackEvent(EventName.OPEN_PHONE_SMS_INPUT_PAGE)
    }

    /**
     * 实名认证弹窗访问次数
     */
    override fun trackEventOpenRealNameAuthPage() {
        trackEvent(EventName.OPEN_REAL_NAME_AUTH_PAGE)
    }

    /**
     * 页面退出（自由扩展）
     */
    @Throws(JSONException::class)
    override fun trackEventPageFinish(eventName: String) {
        if (eventName.isBlank()) {
            TrackingLogger.warn("记录页面退出事件失败：场景名称不能为空")
            return
        }

        // remove both reads and clears the entry, so a second finish for the same scene finds
        // nothing and logs a warning.
        val record = sceneRecord.remove(eventName)
        if (record == null) {
            TrackingLogger.warn("记录页面退出事件失败：未找到 [$eventName] 的开始记录")
            return
        }

        val startTime = record.optLong(EventProperty.START_TIME, 0)
        if (startTime <= 0) {
            TrackingLogger.warn("[$eventName] 开始时间无效，跳过上报")
            return
        }

        // Uses the same elapsedRealtime clock as the start, so wall-clock changes do not skew the
        // result; TimeUtils.duration decides the unit.
        val duration = TimeUtils.duration(startTime, SystemClock.elapsedRealtime())

        val properties = JSONObject()
        properties.put(EventProperty.DURATION, duration)
        // The queued task calls trackEvent, which reads session id, uid and timestamp when the
        // task runs and then queues the dispatch as a second task.
        EventTaskQueue.putEvent { trackEvent(eventName, properties) }
    }

    /**
     * 页面开始（自由扩展）
     */
    @Throws(JSONException::class)
    override fun trackEventPageStart(eventName: String) {
        if (eventName.isBlank()) {
            TrackingLogger.warn("记录页面开始事件失败：场景名称不能为空")
            return
        }

        // A repeated start is ignored, so the first start time stays until a finish removes it.
        if (sceneRecord.containsKey(eventName)) {
            TrackingLogger.warn("场景[$eventName] 已存在未完成记录，请勿重复开始")
            return
        }

        val recordParams = JSONObject()
        recordParams.put(EventProperty.START_TIME, SystemClock.elapsedRealtime())
        sceneRecord[eventName] = recordParams
    }

    /**
     * 点击短信登录按钮触发次数
     */
    override fun trackEventPhoneLogin() {
        trackEvent(EventName.PHONE_LOGIN)
    }

    /**
     * 实名认证页面确定按钮点击次数
     */
    override fun trackEventRealNameAuth() {
        trackEvent(EventName.REAL_NAME_AUTH)
    }

    /**
     * 点击重新发送验证码次数
     */
    override fun trackEventSMSResend() {
        trackEvent(EventName.PHONE_SMS_AUTH_RESEND)
    }

    /**
     * 绑定手机建议页面，暂不绑定按钮点击次数
     */
    override fun trackEventSkipPhoneBinding() {
        trackEvent(EventName.SKIP_PHONE_BINDING)
    }

    /**
     * 支付页面-有效确认支付按钮点击次数
     */
    override fun trackEventStartPayment() {
        trackEvent(EventName.START_PAYMENT)
    }

    /**
     * 记录事件
     */
    fun trackEventRecord(event: TrackEvent?) {
        // Events recorded before init are logged and discarded, not buffered.
        if (!hasInitialized()) {
            TrackingLogger.debug("javaClass#trackEvent , not initialized")
            return
        }

        TrackingLogger.debug("trackEvent --> $event")
        EventTaskQueue.putEvent { mEventDispatcher.dispatchEvent(event) }
    }

    /**
     * 记录事件
     */
    override fun trackEvent(eventId: String, properties: JSONObject) {
        val sessionId: String = UserSession.getSessionId()
        // Whole seconds since the epoch as a string, so 1999 ms yields 1.
        val timestamp: String = String.format("%s", System.currentTimeMillis() / 1000)
        val event = TrackEvent(eventId, sessionId, timestamp)
        event.uid = UserSession.getLoginUid()
        event.properties = properties
        trackEventRecord(event)
    }

    /**
     * 初始化埋点SDK
     */
    override fun init(
        activity: Activity,
        appId: String,
        appKey: String,
        sessionId: String,
        requestUrl: String?
    ) {
        // Any later init call returns here, even one with different ids or URL.
        if (initialized.get()) {
            return
        }

        if (sessionId.isNotEmpty()) {
            // Must run before initialized is set, because initConfig reads getEventTrackUdId,
            // which only generates an id while the flag is false.
            EventUploadApi.initConfig(activity, appId, appKey, sessionId, requestUrl)
            UserSession.markInitialized()
            UserSession.setSessionId(sessionId)
            // 设置 事件上传频率
            mReportScheduler.setInterval(uploadInterval)
            // The flag is set after configuration, so trackEventRecord accepts events only once
            // EventUploadApi has its app id and URL.
            initialized.compareAndSet(false, true)
            TrackingLogger.debug("埋点初始化成功")
            startTaskManagerThread()
            uploadTrackEvents()
        } else {
            // An empty sessionId throws before any state is changed.
            throw IllegalArgumentException("埋点初始化失败: sessionId 不能为空")
        }
    }

    /**
     * Holds start records per scene name; trackEventPageStart adds entries and
     * trackEventPageFinish removes them.
     */
    private val sceneRecord = HashMap<String, JSONObject>()

    fun startTaskManagerThread() {
        // 检查线程是否已经在运行
        if (mTaskManager == null || mTaskManager!!.isStopped) {
            // A new TaskManager is made when none exists or the previous one reports isStopped, so
            // a stopped runner is replaced rather than restarted.
            mTaskManager = TaskManager()
            Thread(mTaskManager).start()
            TrackingLogger.debug("start TaskManagerThread")
        }
    }

    fun uploadTrackEvents() {
        mReportScheduler.start()
    }

}
