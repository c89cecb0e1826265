/*
 * Runs one SDK session for a host game: start-up, login and logout, payment, ads, role and custom
 * event reporting, upgrade checks and exit, and it passes activity events on to plugins. Public
 * entry points first check the init and login flags and report any refusal through onCallback.
 * They then hand the work to ApiController or to a plugin. Results come back through the
 * IMergeCallback methods and the callback classes, which update the shared volatile state and
 * notify the game's listener. Init must succeed before login, and login must succeed before pay,
 * ads, logout and reporting. Listener calls and UI work go through runOnUi so they reach the main
 * thread.
 */
package com.zennerel.sdk.controllers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils

import com.zennerel.sdk.PluginSwitch
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.merge.IMergeCallback
import com.zennerel.sdk.interfaces.merge.IMergeFunction
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.models.IpInfoModel
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.outside.MergeUserResult
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams
import com.zennerel.sdk.models.param.advertise.AdvertiseParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.models.type.MergeExtraDataType
import com.zennerel.sdk.plugins.PluginActivityLifeCycle
import com.zennerel.sdk.plugins.PluginAdvertise
import com.zennerel.sdk.plugins.PluginEmergency
import com.zennerel.sdk.plugins.PluginFactory
import com.zennerel.sdk.plugins.PluginPay
import com.zennerel.sdk.plugins.PluginSwitchPay
import com.zennerel.sdk.plugins.PluginUpGrade
import com.zennerel.sdk.plugins.PluginUser
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.utils.Base64
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.base.utils.TimeUtils
import com.plugin.mobile.controllers.MobileController
import com.plugin.request.interfaces.IRequestGetCallback
import com.plugin.request.models.RequestCode

import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import kotlin.system.exitProcess

import org.json.JSONObject

/**
 * A single shared instance that acts both as the function surface the game calls and as the sink
 * for plugin and request results, so all its state is process-wide.
 */
internal object SdkController : IMergeFunction, IMergeCallback {

    /**
     * Set only in onInitCallback and cleared by resetState; almost every public entry point checks
     * it first. The fields are volatile because request callbacks, the heartbeat scheduler and the
     * UI thread read and write them without a shared lock.
     */
    @Volatile
    private var isInitSuccess: Boolean = false
    /**
     * Set on the UI thread in handleLoginSuccess and cleared by handleLogout and resetState.
     */
    @Volatile
    private var isLoginSuccess: Boolean = false

    /**
     * Stored by initSdk only after the empty check; getAppId and getAppKey turn a null value into
     * an empty string.
     */
    @Volatile
    private var mAppId: String? = null
    @Volatile
    private var mAppKey: String? = null
    /**
     * Current user from the last login; buildPayOrder, heartbeats, ad requests and role and custom
     * event reporting all read it, and each of them stops or reports an error when it is null.
     */
    @Volatile
    private var mCurrentUserParams: UserParams? = null
    /**
     * Last role, set from outside through setCurrentRoleParams; it is sent with heartbeats and
     * custom events and is the fallback in onSubmitRoleInfoCallback.
     */
    @Volatile
    private var mCurrentRoleParams: RoleInfoParams? = null

    /**
     * Holds at most one listener (see setSdkListener); when it is null, most notifications fall
     * back to a log line instead.
     */
    @Volatile
    private var mListener: IMergeListener? = null
    /**
     * Weak, so the SDK does not keep the game's activity alive; when the reference is cleared,
     * runOnUi sends work to ThreadCoroutineScopeUtils instead.
     */
    private var mActivityRef: WeakReference<Activity?> = WeakReference(null)

    /**
     * True when the pay channel returned by the last order check differs from the local channel;
     * dispatchPay uses it to choose PluginSwitchPay.
     */
    @Volatile
    private var isSwitchPay: Boolean = false
    /**
     * Handle of the running heartbeat schedule, kept so that a new login, a logout or an exit can
     * cancel it.
     */
    @Volatile
    private var mHeartBeatFuture: ScheduledFuture<*>? = null

    /**
     * Raw login payload, stored together with the user and copied into each PayOrderParams, where
     * null becomes an empty string.
     */
    @Volatile
    private var mLoginResultData: String? = null

    /**
     * Game address for H5 shell games, taken from the login extension in onLoginCallback;
     * resetState sets it to "unKnown".
     */
    @Volatile
    private var mShellGameUrl: String? = null

    /**
     * Filled later by the two lookups that initSdk starts (infoStr and ipSign), so its fields may
     * still be unset for a while after init.
     */
    @Volatile
    private var mIpInfoModel: IpInfoModel = IpInfoModel()
    
    /**
     * Returns the same instance as getCachedIpInfo.
     */
    fun getIpInfoModel(): IpInfoModel = mIpInfoModel

    fun getAppId(): String = mAppId ?: ""

    fun getAppKey(): String = mAppKey ?: ""

    fun getCurrentRoleParams(): RoleInfoParams? = mCurrentRoleParams

    fun getCurrentUserParams(): UserParams? = mCurrentUserParams

    fun getCachedIpInfo(): IpInfoModel = mIpInfoModel

    /**
     * Both null and empty map to "unKnown", so callers never receive an empty address.
     */
    override fun getGameUrl(): String = mShellGameUrl.takeUnless { it.isNullOrEmpty() } ?: "unKnown"

    /**
     * Runs on the thread pool 300 ms after scheduleInit; the activation report's result comes back
     * through InitCallback.
     */
    private fun runInit() {
        ApiController.reportActivate(InitCallback())
    }

    fun isInitSuccess(): Boolean = isInitSuccess

    fun isLoginSuccess(): Boolean = isLoginSuccess

    /**
     * Runs on the UI thread from onLogoutCallback. It clears the user, the role and the login
     * payload but keeps the init flag, app id and listener, so showLogin works again without a new
     * initSdk.
     */
    private fun handleLogout() {
        isLoginSuccess = false
        mCurrentUserParams = null
        mCurrentRoleParams = null
        mLoginResultData = null
        mListener?.onLogout() ?: MergeLogger.info("回调当前用户登出成功")
    }

    private fun showAdvertiseLoading() {
        UIController.showLoading("正在请求广告数据,请稍候···.")
    }

    /**
     * Path used when the game passes no extra pay params. The order is built from the current user
     * and sent for a server check, and PayCallback receives the answer. The loading dialog shown
     * here is dismissed later, by handlePayData or by onCallback.
     */
    private fun requestPayOrder(params: MergePayParams, isUsePayExtraParams: Boolean) {
        val payOrder = buildPayOrder(params) ?: run {
            onCallback(404104, "支付信息构建失败")
            return
        }
        UIController.showLoading("正在下单,请稍候···")
        ApiController.checkPayOrder(payOrder, PayCallback(isUsePayExtraParams, params, payOrder))
    }

    /**
     * Returns null only when no user is logged in; callers report that as 404104.
     */
    private fun buildPayOrder(params: MergePayParams): PayOrderParams? {
        val userParams = mCurrentUserParams ?: return null
        val localChannelId = ChannelIdController.localChannelId
        val sdkChannelId = ChannelIdController.sdkChannelId
        // When the SDK channel is 2 and the local channel is not, the user's own sdkUserName is
        // used. Otherwise the name is composed: app id "a1", local channel 5 and sdk user id "u9"
        // give "a1_5_u9". In both cases only the first 30 characters are kept.
        val rawSdkUserName = if (sdkChannelId == 2 && localChannelId != 2) {
            userParams.sdkUserName
        } else {
            "${mAppId}_${localChannelId}_${userParams.sdkUserId}"
        }
        val sdkUserName = rawSdkUserName.take(30)

        // price is scaled by 100 here, so 6 becomes 600; handlePayData later divides the server's
        // "money" value by 100 again.
        return PayOrderParams(
            userId = userParams.userId,
            sdkUserName = sdkUserName,
            token = userParams.token,
            loginResultData = mLoginResultData ?: "",
            sdkChannelId = localChannelId,
            orderId = params.orderId,
            productId = params.productId,
            productName = params.productName,
            productDesc = params.productDesc,
            productType = params.productType,
            price = params.price * 100,
            ratio = params.ratio,
            buyNum = params.buyNum,
            coinNum = params.coinNum,
            serverId = params.serverId,
            serverName = params.serverName,
            roleId = params.roleId,
            roleName = params.roleName,
            roleLevel = params.roleLevel,
            payNotifyUrl = params.payNotifyUrl,
            vip = params.vip,
            payLevel = params.payLevel,
            extension = params.extension
        ).also { payOrder ->
            payOrder.setLocalChannelId(localChannelId)
        }
    }

    /**
     * Support for plugin switch 8 routes login and logout to PluginEmergency and otherwise to
     * PluginUser; the same test chooses the pay, exit and role-report paths further down.
     */
    private fun startLogin() {
        if (PluginSwitch.isSupport(PluginFactory.Companion, 8)) {
            PluginEmergency.login()
        } else {
            PluginUser.login()
        }
    }

    private fun startLogout() {
        if (PluginSwitch.isSupport(PluginFactory.Companion, 8)) {
            PluginEmergency.logout()
        } else {
            PluginUser.logout()
        }
    }

    /**
     * When checkGameUpGrade returns false, nothing is shown and 404800 is reported with a message
     * saying the version is already up to date.
     */
    private fun startUpgrade() {
        if (PluginUpGrade.checkGameUpGrade()) {
            PluginUpGrade.showUpGrade()
        } else {
            onCallback(404800, "当前版本已是最新版本")
        }
    }

    /**
     * Any earlier schedule is cancelled first, so repeated logins leave only one heartbeat
     * running. The first beat fires at once (delay 0) and then every minute at a fixed rate.
     */
    private fun startHeartBeat() {
        MergeLogger.debug("➜ Start Heart Beat")
        mHeartBeatFuture?.let {
            MergeLogger.debug("➜ Stop Heart Beat")
            ThreadPoolController.cancelScheduledTask(it)
            mHeartBeatFuture = null
            MergeLogger.debug("心跳机制已停止")
        }
        mHeartBeatFuture = ThreadPoolController.scheduleAtFixedRate(
            { sendHeartBeat() },
            0L,
            1L,
            TimeUnit.MINUTES
        )
    }

    private fun sendHeartBeat() {
        // With no logged-in user, a tick only logs a warning. The schedule itself keeps running
        // until onLogoutCallback or onExitGameCallback cancels it.
        mCurrentUserParams?.let { userParams ->
            ApiController.sendHeartbeat(userParams, mCurrentRoleParams, HeartBeatCallback())
        } ?: MergeLogger.warn("${TimeUtils.formatTimestamp(System.currentTimeMillis())} ➜ 心跳失败：用户信息为空")
    }

    /**
     * Clears the session flags and login data. The listener, app id, app key, activity reference,
     * IP info and heartbeat handle are left as they are; onExitGameCallback cancels the heartbeat
     * itself.
     */
    fun resetState() {
        isInitSuccess = false
        isLoginSuccess = false
        mCurrentUserParams = null
        mCurrentRoleParams = null
        mLoginResultData = null
        mShellGameUrl = "unKnown"
        isSwitchPay = false
    }

    /**
     * A refusal before init goes through onCallback as 405003, not to the given callback; after
     * init, the answer reaches the caller through ExtensionInfoCallback.
     */
    override fun getInitExtensionInfo(activity: Activity, callback: IInitExtensionInfoCallback) {
        if (!isInitSuccess) {
            onCallback(405003, "初始化尚未完成,请先调用初始化接口")
            return
        }
        ApiController.requestInitExtensionInfo(ExtensionInfoCallback(callback))
    }

    /**
     * Before init it returns "unKnown" and does not ask MobileController.
     */
    override fun getOaId(context: Context): String {
        return if (isInitSuccess) {
            MobileController.loadOaId()
        } else {
            MergeLogger.debug("初始化尚未完成，默认返回unknown,请先调用初始化接口")
            "unKnown"
        }
    }

    /**
     * Synchronized, so concurrent calls cannot interleave while they store keys and initialize
     * controllers. Order: validate the keys, store them, set up the controllers, start two IP
     * lookups, check the config, then either show test mode or schedule init. When the config
     * check fails, the keys stay stored and the lookups keep running, but init is never scheduled.
     */
    @Synchronized
    override fun initSdk(activity: Activity, appId: String, appKey: String) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            onCallback(404101, "初始化接口调用失败: AppId 或 AppKey 为空")
            return
        }

        mActivityRef = WeakReference(activity)
        mAppId = appId
        mAppKey = appKey
        
        // The reference was set one line above, so the controllers get this activity; UIController
        // and CacheController are set up here before any loading dialog or ad-throttle record uses
        // them.
        mActivityRef.get()?.let { act ->
            MobileController.init()
            UIController.init(act)
            CacheController.init(act, "Merge-Cache")
            ChannelIdController.initChannelId(act)
            ApiController.init(act)
        }

        // Nothing waits for this request. On failure, or when "ipStr" is missing from the answer,
        // infoStr takes the device IPv6 address from MobileController.
        ApiController.getUrlRequest(
            url = "https://ipv6.lookup.example/",
            clazz = JSONObject::class.java,
            callback = object : IRequestGetCallback<JSONObject> {
                override fun onFailed(code: RequestCode, msg: String?, data: String?) {
                    MergeLogger.debug("fetchIPInfo Get --> onFailed , Code : $code , Message : $msg , Data : $data")
                    getIpInfoModel().infoStr = MobileController.loadDeviceIpv6()
                }

                override fun onSuccess(code: RequestCode, msg: String?, data: JSONObject) {
                    onFetchIpSuccess(code,msg,data)
                }

                private fun onFetchIpSuccess(code: RequestCode, msg: String?, data: JSONObject) {
                    MergeLogger.debug("fetchIPInfo Get --> onSuccess , Code : $code , Message : $msg , Data : $data")
                    getIpInfoModel()
                        .infoStr = data.optString("ipStr", MobileController.loadDeviceIpv6())
                }
            }
        )

        // The second lookup stores the whole answer JSON as ipSign, or "{}" on failure; neither
        // lookup holds back initialization.
        ApiController.fetchIp(object : IRequestGetCallback<JSONObject> {
            override fun onFailed(code: RequestCode, msg: String?, data: String?) {
                MergeLogger.debug("fetchIPSign Get --> onFailed , Code : $code , Message : $msg , Data : $data")
                getIpInfoModel().ipSign = "{}"
            }

            override fun onSuccess(code: RequestCode, msg: String?, data: JSONObject) {
                onFetchIpSignSuccess(code, msg, data)
            }
            private  fun  onFetchIpSignSuccess(code: RequestCode, msg: String?, data: JSONObject){
                MergeLogger.debug("fetchIPSign Get --> onSuccess , Code : $code , Message : $msg , Data : $data")
                getIpInfoModel().ipSign = data.toString()
            }
        })

        
        // This check runs after the lookups have started, so they are sent even when the config is
        // missing.
        if (!PropertiesController.isConfigLoaded()) {
            onCallback(404101, "初始化接口调用失败: 配置参数为空，请检查 merge_developer_config.properties 配置文件")
            return
        }

        // These values are only logged; the defaults shown here apply when a key is absent.
        val gameAppId = PropertiesController.getProperty("GAME_APP_ID", "0")
        val gameName = PropertiesController.getProperty("GAME_NAME", "")
        val gameVersion = PropertiesController.getProperty("GAME_VERSION", "1-1.0.0")
        val isSupportEmergency = PluginSwitch.isSupport(PluginFactory.Companion, 8)
        val isH5ShellGame = MetaDataController.isH5ShellGame()
        
        MergeLogger.debug(
            """
            ============ 游戏配置信息 ============
            • AppId        : $gameAppId
            • 名称         : $gameName
            • 版本         : $gameVersion
            • 应急包支持    : $isSupportEmergency
            • H5 壳包游戏   : $isH5ShellGame
            ============ 渠道配置信息 ============
            • Id          : ${PropertiesController.getChannelId()}
            • 版本         : ${PropertiesController.getProperty("MERGE_CHANNEL_VERSION", "unKnown")}
            =====================================
            """.trimIndent()
        )
        // In test mode the test-mode UI is shown instead, and this method does not schedule init.
        if (MetaDataController.isRunningTestMode()) {
            UIController.showTestMode()
        } else {
            scheduleInit()
        }
    }

    /**
     * Refuses only after init has already succeeded; otherwise runInit is run 300 ms later on the
     * thread pool.
     */
    fun scheduleInit() {
        if (isInitSuccess) {
            onCallback(404101, "已成功初始化 , 请勿重复初始化")
            return
        }
        ThreadPoolController.scheduleTask(
            { runInit() },
            300L,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * The flag is set before the listener is notified, so a listener that calls showLogin from
     * onInit passes the init check.
     */
    override fun onInitCallback() {
        MergeLogger.debug("onInitCallback")
        isInitSuccess = true
        mListener?.let {
            runOnUi { notifyInit(it) }
        } ?: MergeLogger.info("回调Sdk初始化成功")
    }

    /**
     * The single error path: it always logs, then posts onResult to the UI thread, where the
     * loading dialog is dismissed first. Guard refusals and request failures both reach the
     * listener this way, told apart only by code and message.
     */
    override fun onCallback(code: Int, message: String) {
        MergeLogger.error("Code : $code , Message : $message")
        mListener?.let { listener ->
            runOnUi { notifyResult(listener, code, message) }
        } ?: MergeLogger.error("mListener 为空，无法触发错误结果回调")
    }

    /**
     * For an H5 shell game with a non-empty extension, the game URL is taken from the login. With
     * switch 8, the extension is parsed as JSON and its "url" field is Base64-decoded to UTF-8,
     * keeping the raw value when decode returns null; otherwise the whole extension is used. Login
     * state is stored on the UI thread, while the heartbeat starts from the calling thread.
     */
    override fun onLoginCallback(params: UserParams, loginResultData: String) {
        MergeLogger.debug("onLoginCallback --> \n$params\nLogin Result Data : $loginResultData")
        
        if (MetaDataController.isH5ShellGame() && params.extension.isNotEmpty()) {
            mShellGameUrl = if (PluginSwitch.isSupport(PluginFactory.Companion, 8)) {
                val extensionJson = JSONObject(params.extension)
                val extensionUrl = extensionJson.optString("url", "")
                Base64.decode(extensionUrl)?.let { String(it, StandardCharsets.UTF_8) } ?: extensionUrl
            } else {
                params.extension
            }
        }

        // The view of the user the game receives; loginResultData is not part of it and stays in
        // mLoginResultData.
        val userResult = MergeUserResult(
            userId = params.userId,
            userName = params.userName,
            token = params.token,
            loginTime = params.loginTime,
            registerTime = params.registerTime,
            isRegister = params.isRegister,
            isNextDayLogin = params.isNextDayLogin,
            extension = params.extension
        )

        runOnUi {
            handleLoginSuccess(params, loginResultData, userResult)
        }
        
        startHeartBeat()
    }

    /**
     * Runs on the UI thread, so the login flag and user are set there; the loading dialog from the
     * login flow is closed first.
     */
    private fun handleLoginSuccess(
        userParams: UserParams,
        loginResultData: String,
        result: MergeUserResult
    ) {
        UIController.dismissLoading()
        isLoginSuccess = true
        mCurrentUserParams = userParams
        mLoginResultData = loginResultData

        mListener?.let {
            it.onLoginResult(result)
        } ?: MergeLogger.info("回调当前用户登录成功")
    }

    /**
     * The heartbeat is cancelled at once on the calling thread, while the user state is cleared
     * later on the UI thread.
     */
    override fun onLogoutCallback() {
        MergeLogger.debug("onLogoutCallback")
        
        mHeartBeatFuture?.let {
            MergeLogger.debug("➜ Stop Heart Beat")
            ThreadPoolController.cancelScheduledTask(it)
            mHeartBeatFuture = null
            MergeLogger.debug("心跳机制已停止")
        }
        runOnUi { handleLogout() }
    }

    /**
     * resetState also clears the init flag, so after an exit every guarded call reports that init
     * is not done until initSdk and init run again.
     */
    override fun onExitGameCallback() {
        MergeLogger.debug("onExitGameCallback")
        resetState()
        mHeartBeatFuture?.let {
            ThreadPoolController.cancelScheduledTask(it)
            mHeartBeatFuture = null
        }
        
        PluginAdvertise.releaseAdvertise()
        
        // Without a listener, the process ends here with status 0. With one, the listener decides
        // how to exit. Either way, the state is reset, the heartbeat stopped and ads released first.
        mListener?.let {
            runOnUi { notifyExitResult(it) }
        } ?: run {
            MergeLogger.info("回调游戏退出")
            exitProcess(0)
        }
    }

    /**
     * The order id is passed on unchanged; notifyPayResult dismisses the order loading dialog
     * before telling the listener.
     */
    override fun onPayCallback(orderId: String) {
        MergeLogger.debug("onPayCallback --> orderId : $orderId")
        runOnUi { notifyPayResult(orderId) }
    }

    /**
     * With params given, the message uses the "game event timing" form. With null params, the
     * current role only names the event and the message uses the "callback" form. For example,
     * null params and a current role of type LevelUp give "回调 角色升级 上报成功". With no role at all, the
     * event name falls back to the generic role-info label.
     */
    override fun onSubmitRoleInfoCallback(params: RoleInfoParams?) {
        MergeLogger.debug("onSubmitRoleInfoCallback --> RoleInfoParams : $params")
        val eventParams = params ?: mCurrentRoleParams
        
        val eventType = eventParams?.dataType?.let { type ->
            when (type) {
                MergeExtraDataType.SelectServer -> "选择服务器"
                MergeExtraDataType.CreateRole -> "创建角色"
                MergeExtraDataType.EnterGame -> "进入游戏"
                MergeExtraDataType.LevelUp -> "角色升级"
                MergeExtraDataType.ExitGame -> "离开游戏"
            }
        } ?: "角色信息"
        
        val message = params?.let {
            "游戏 $eventType 时机，角色信息上报成功"
        } ?: "回调 $eventType 上报成功"
        
        runOnUi { notifySubmitRoleInfo(message) }
    }

    /**
     * Synchronized, and the first listener wins: a later call is refused with 404101, and that
     * refusal is delivered to the listener already set.
     */
    @Synchronized
    override fun setSdkListener(listener: IMergeListener) {
        if (mListener != null) {
            onCallback(404101, "已存在监听接口")
            return
        }
        mListener = listener
    }

    /**
     * Each entry point reports its refusals with its own code (404103 here, 404104 for pay, 404106
     * for logout, 404800 for upgrade), always in the order init first, then login.
     */
    override fun showLogin() {
        when {
            !isInitSuccess -> {
                onCallback(404103, "初始化尚未完成,请先调用初始化接口")
                return
            }
            isLoginSuccess -> {
                onCallback(404103, "账号已经登录成功,无需再次登录")
                return
            }
        }
        runOnUi { startLogin() }
    }

    /**
     * With extra params, eight fields are checked in a fixed order and only the first empty one is
     * reported; if productId and orderId are both empty, only productId is named. That path goes
     * to doPay and PayCallbackForCheck, and the other path to requestPayOrder and PayCallback.
     * Both build the same PayOrderParams.
     */
    override fun showPay(params: MergePayParams, isUsePayExtraParams: Boolean) {
        when {
            !isInitSuccess -> {
                onCallback(404104, "初始化尚未完成,请先调用初始化接口")
                return
            }
            !isLoginSuccess -> {
                onCallback(404104, "账号尚未登录,请先调用登录接口")
                return
            }
        }
        if (isUsePayExtraParams) {
            val emptyField = when {
                TextUtils.isEmpty(params.productId) -> "productId"
                TextUtils.isEmpty(params.productName) -> "productName"
                TextUtils.isEmpty(params.serverId) -> "serverId"
                TextUtils.isEmpty(params.serverName) -> "serverName"
                TextUtils.isEmpty(params.roleId) -> "roleId"
                TextUtils.isEmpty(params.roleName) -> "roleName"
                TextUtils.isEmpty(params.roleLevel) -> "roleLevel"
                TextUtils.isEmpty(params.orderId) -> "orderId"
                else -> null
            }
            emptyField?.let {
                onCallback(404104, "支付参数不能为空: $it")
                return
            }

            runOnUi { doPay(params, isUsePayExtraParams) }
        } else {
            runOnUi { requestPayOrder(params, isUsePayExtraParams) }
        }
    }

    override fun showLogout() {
        when {
            !isInitSuccess -> {
                onCallback(404106, "初始化尚未完成,请先调用初始化接口")
                return
            }
            !isLoginSuccess -> {
                onCallback(404106, "账号尚未登录,请先调用登录接口")
                return
            }
        }
        runOnUi { startLogout() }
    }

    /**
     * Has no init or login check and uses the given activity's runOnUiThread rather than runOnUi.
     */
    override fun showExitGame(activity: Activity) {
        activity.runOnUiThread { exitGame(activity) }
    }

    /**
     * Plugin switch 4 must be supported in addition to init; login is not required.
     */
    fun checkUpgrade() {
        when {
            !isInitSuccess -> {
                onCallback(404800, "初始化尚未完成,请先调用初始化接口")
                return
            }
            !PluginSwitch.isSupport(PluginFactory.Companion, 4) -> {
                onCallback(404800, "不支持更新插件")
                return
            }
        }
        runOnUi { startUpgrade() }
    }

    /**
     * Every result is forwarded to all four plugins in this fixed order, whatever the request
     * code; each plugin decides for itself whether the result is its own.
     */
    override fun onMergeActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        PluginActivityLifeCycle.onProxyActivityResult(activity, requestCode, resultCode, intent)
        PluginEmergency.onProxyActivityResult(activity, requestCode, resultCode, intent)
        PluginUpGrade.onProxyActivityResult(activity, requestCode, resultCode, intent)
        PluginSwitchPay.onProxyActivityResult(activity, requestCode, resultCode, intent)
    }

    /**
     * These lifecycle events go only to PluginActivityLifeCycle.
     */
    override fun onMergeConfigurationChanged(activity: Activity, newConfig: Configuration) {
        PluginActivityLifeCycle.onProxyConfigurationChanged(activity, newConfig)
    }

    override fun onMergeRestart(activity: Activity) {
        PluginActivityLifeCycle.onProxyRestart(activity)
    }

    override fun onMergeNewIntent(activity: Activity, intent: Intent?) {
        PluginActivityLifeCycle.onProxyNewIntent(activity, intent)
    }

    override fun onMergeRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PluginActivityLifeCycle.onProxyRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onMergeSaveInstanceState(activity: Activity, outState: Bundle) {
        PluginActivityLifeCycle.onProxySaveInstanceState(activity, outState)
    }

    override fun onMergeRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        PluginActivityLifeCycle.onProxyRestoreInstanceState(activity, savedInstanceState, persistentState)
    }

    override fun onMergeWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        PluginActivityLifeCycle.onProxyWindowFocusChanged(activity, hasFocus)
    }

    /**
     * Refusals go to the given ad listener as 404701, not through onCallback. Checks run in order:
     * init, login, plugin switch 3, and a non-empty ad id.
     */
    override fun showAdvertiseVideo(activity: Activity, model: MergeAdvertise, listener: IMergeAdvertiseListener) {
        when {
            !isInitSuccess -> {
                listener.onError(404701,"初始化尚未完成,请先调用初始化接口")
                return
            }
            !isLoginSuccess -> {
                listener.onError(404701,"账号尚未登录,请先调用登录接口")
                return
            }
            !PluginSwitch.isSupport(PluginFactory.Companion, 3) -> {
                listener.onError(404701,"不支持广告插件")
                return
            }
            model.advertiseId.isEmpty() -> {
                listener.onError(404701,"广告Id为空,请检查配置参数")
                return
            }
        }
        runOnUi { requestAdvertise(listener, model) }
    }

    /**
     * Refusals use 405002; the RoleInfoParams are built on the UI thread.
     */
    override fun submitExtraData(extraData: MergeUserExtraData) {
        when {
            !isInitSuccess -> {
                onCallback(405002, "初始化尚未完成,请先调用初始化接口")
                return
            }
            !isLoginSuccess -> {
                onCallback(405002, "账号尚未登录,请先调用登录接口")
                return
            }
        }
        runOnUi { submitRoleExtraData(extraData) }
    }

    /**
     * Unlike submitExtraData, the request is sent from the calling thread. The answer reaches the
     * caller's own listener through CustomEventCallback, while refusals go to the main listener as
     * 405003.
     */
    override fun submitCustomEvent(data: MergeCustomData, listener: IMergeSubmitEventListener) {
        when {
            !isInitSuccess -> {
                onCallback(405003, "初始化尚未完成,请先调用初始化接口")
                return
            }
            !isLoginSuccess -> {
                onCallback(405003, "账号尚未登录,请先调用登录接口")
                return
            }
        }
        val userParams = mCurrentUserParams ?: run {
            onCallback(405003, "用户信息为空,无法上报事件")
            return
        }
        ApiController.submitCustomEvent(userParams, data, mCurrentRoleParams, CustomEventCallback(listener))
    }

    /**
     * Stored as given, null included; a null clears the role that heartbeats and custom events
     * send.
     */
    fun setCurrentRoleParams(roleParams: RoleInfoParams?) {
        mCurrentRoleParams = roleParams
    }

    /**
     * Returns no params when no user is set or when building the params throws; both cases are
     * reported as 405002. When building succeeds, the params themselves go to
     * SubmitExtraDataCallback for the result.
     */
    private fun submitRoleExtraData(data: MergeUserExtraData) {
        val roleParams = mCurrentUserParams?.let { userParams ->
            try {
                RoleInfoParams(
                    dataType = data.dataType,
                    userId = userParams.userId,
                    userName = userParams.userName,
                    token = userParams.token,
                    serverId = data.serverId,
                    serverName = data.serverName,
                    roleId = data.roleId,
                    roleName = data.roleName,
                    roleLevel = data.roleLevel,
                    roleCreateTime = data.roleCreateTime,
                    roleBatterPower = data.roleBatterPower,
                    roleVipLevel = data.roleVipLevel,
                    roleLegion = data.roleLegion,
                    extension = data.extension
                )
            } catch (e: Exception) {
                MergeLogger.error("构建角色信息参数失败", e)
                null
            }
        }

        roleParams?.let {
            ApiController.submitRoleInfo(it, SubmitExtraDataCallback(it))
        } ?: onCallback(405002, "角色信息构建失败")
    }

    private fun invokeFunction(event: () -> Unit) {
        event.invoke()
    }

    /**
     * The saved time comes from a second clock read, not from timestamp. The loading dialog is
     * shown before the request; without a current user, no request is sent.
     */
    private fun requestAdvertise(listener: IMergeAdvertiseListener, advertise: MergeAdvertise) {
        val timestamp = System.currentTimeMillis()
        // A request is refused when the last saved request time is less than 10 seconds old. For
        // example, a saved time of 1,000,000 ms and a current time of 1,005,000 ms gives a gap of
        // 5,000 ms, so the request is refused with 404701. When nothing is saved yet, the default
        // 0 lets the first request through.
        val lastRequestTime = CacheController.loadData("lastRequireAdvertiseTime", 0L)
        
        // 距上次请求不足 10 秒则拒绝
        if (timestamp != lastRequestTime && timestamp - lastRequestTime < 10000L) {
            listener.onError(404701,"广告请求过于频繁,请稍后再试")
            return
        }
        
        CacheController.saveData("lastRequireAdvertiseTime", System.currentTimeMillis())
        runOnUi { showAdvertiseLoading() }
        
        mCurrentUserParams?.let { userParams ->
            ApiController.requestAdvertise(userParams,
                                            advertise.advertiseType,
                                           advertise.advertiseId,
                                           advertise.extension,
                                           AdvertiseVideoCallback(advertise, listener))
        }
    }

    /**
     * Runs on the UI thread through showAdvertise. Each key whose value is a JSON object gives one
     * AdvertiseParams, and other values are skipped. The first entry missing a platform id,
     * request id or source id ends the whole display with 404701. For example,
     * {"a":{"adPlatformId":"p","request_id":"r","source_id":"s"},"b":"x"} yields one config. Any
     * parse error is reported as a generic 404701.
     */
    private fun showAdvertiseData(advertise: MergeAdvertise, data: String, listener: IMergeAdvertiseListener) {
        UIController.dismissLoading()
        try {
            val advertiseParams = AdvertiseShowParams(
                advertiseId = advertise.advertiseId,
                advertiseJsonData = data,
                extension = advertise.extension
            )

            val configList = mutableListOf<AdvertiseParams>()
            val dataJSONObject = JSONObject(data)
            MergeLogger.debug("Advertise Data Json : $dataJSONObject")
            val dataJSONObjectNames = dataJSONObject.keys()
            while (dataJSONObjectNames.hasNext()) {
                val name = dataJSONObjectNames.next()
                val itemJSONObject = dataJSONObject.optJSONObject(name) ?: continue

                val adPlatformId = itemJSONObject.optString("adPlatformId", "")
                val requestId = itemJSONObject.optString("request_id", "")
                val sourceId = itemJSONObject.optString("source_id", "")
                
                when {
                    adPlatformId.isEmpty() -> {
                        listener.onError(404701, "广告播放失败，PlatformId 为空 (key=$name)")
                        return
                    }
                    requestId.isEmpty() -> {
                        listener.onError(404701, "广告播放失败，RequestId 为空 (key=$name)")
                        return
                    }
                    sourceId.isEmpty() -> {
                        listener.onError(404701, "广告播放失败，PlacementId 为空 (key=$name)")
                        return
                    }
                }
                configList.add(AdvertiseParams(adPlatformId, requestId, sourceId))
            }
            
            advertiseParams.setConfigList(configList)
            PluginAdvertise.showAdvertise(advertiseParams, listener)
        } catch (e: Exception) {
            listener.onError(404701, "处理接口数据异常")
        }
    }

    /**
     * The same steps as requestPayOrder, but the server's answer goes to PayCallbackForCheck.
     */
    private fun doPay(params: MergePayParams, isUsePayExtraParams: Boolean) {
        val payOrder = buildPayOrder(params) ?: run {
            onCallback(404104, "支付信息构建失败")
            return
        }
        UIController.showLoading("正在下单,请稍候···")
        ApiController.checkPayOrder(payOrder, PayCallbackForCheck(isUsePayExtraParams, params, payOrder))
    }

    /**
     * Turns the order-check answer into final channel pay params. Missing channel keys fall back
     * to the local channel and sub-channel. "money" is divided by 100, so "600" gives 6.0; a
     * missing or non-numeric value gives 1. Any JSON error ends in 404104 without dispatch.
     */
    fun handlePayData(
        isDirectChoosePay: Boolean,
        showPayParams: MergePayParams,
        payParams: PayOrderParams,
        checkResult: String
    ) {
        UIController.dismissLoading()
        try {
            val orderRespJson = JSONObject(checkResult)

            val sdkChannelId = orderRespJson.optInt(
                "sdkChannelID",
                ChannelIdController.localChannelId
            )
            val sdkSubChannelId = orderRespJson.optString(
                "subChannelId",
                ChannelIdController.localSubChannelId
            )
            val mergeOrderId = orderRespJson.optString("orderID", "")

            val rawExtension = orderRespJson.optString("extension", "")
            val rawUsExtension = orderRespJson.optString("usExtension", "")
            val rawNotifyUrl = orderRespJson.optString("notifyUrl", "")
            val rawPrice = orderRespJson.optString("money", "")

            val price = rawPrice.toFloatOrNull()?.div(100) ?: 1f

            // Base64 解码 extension
            val extension = rawExtension.takeIf { it.isNotEmpty() }?.let { raw ->
                val encodedParam = JSONObject(raw).optString("param", "")
                if (encodedParam.isNotEmpty()) {
                    Base64.decode(encodedParam)?.let { String(it, Charsets.UTF_8) } ?: raw.also {
                        MergeLogger.warn("extension Base64 解码失败")
                    }
                } else {
                    raw
                }
            }

            // Base64 解码 notifyUrl
            val notifyUrl = rawNotifyUrl.takeIf { it.isNotEmpty() }?.let { raw ->
                Base64.decode(raw)?.let { String(it, Charsets.UTF_8) } ?: raw.also {
                    MergeLogger.warn("notifyUrl Base64 解码失败")
                }
            }

            // The channel ids must be updated first, because the comparison below reads the new
            // payChannelId.
            ChannelIdController.updatePayChannelId(sdkChannelId)
            ChannelIdController.updatePaySubChannelId(sdkSubChannelId)
            isSwitchPay = ChannelIdController.payChannelId != ChannelIdController.localChannelId

            // payParams is changed in place, so the object passed to dispatchPay carries the
            // server's values.
            payParams.run {
                this.price = price
                payChannelId = sdkChannelId
                this.extension = extension ?: ""
                usExtension = rawUsExtension
                payNotifyUrl = notifyUrl ?: ""

                // Direct mode takes only the order id from the answer. The other mode uses the
                // game's order id and replaces product, role, server and pay level with the
                // answer's values; missing strings become empty, and only nums and ratio fall back
                // to the game's values.
                if (isDirectChoosePay) {
                    // 直接调用模式：只用 checkOrder 返回的 orderId
                    this.mergeOrderId = mergeOrderId
                } else {
                    // SDK 下单模式：用全参数覆盖
                    this.mergeOrderId = showPayParams.orderId
                    productId = orderRespJson.optString("productID", "")
                    productName = orderRespJson.optString("productName", "")
                    buyNum = orderRespJson.optInt("nums", showPayParams.buyNum)
                    roleId = orderRespJson.optString("roleID", "")
                    roleName = orderRespJson.optString("roleName", "")
                    roleLevel = orderRespJson.optString("roleLevel", "")
                    serverId = orderRespJson.optString("serverID", "")
                    serverName = orderRespJson.optString("serverName", "")
                    ratio = orderRespJson.optInt("ratio", showPayParams.ratio)
                    payLevel = orderRespJson.optString("payLevel", "")
                }
            }
        } catch (e: Exception) {
            MergeLogger.error("调用渠道支付方法，处理支付参数异常", e)
            // An answer that cannot be read is reported as a failed order; its half-set payParams
            // (price still in cents) never reach the channel.
            onCallback(404104, "下单失败 , 订单数据解析异常")
            return
        }

        // Reached only when parsing succeeded.
        runOnUi { dispatchPay(payParams) }
    }

    /**
     * Switch 8 sends every order to PluginEmergency without further checks. Otherwise a switched
     * channel needs plugin 6 and the local channel needs plugin 2, and a missing plugin is
     * reported as 404104.
     */
    private fun dispatchPay(payParams: PayOrderParams) {
        if (PluginSwitch.isSupport(PluginFactory.Companion, 8)) {
            PluginEmergency.pay(payParams)
        } else if (isSwitchPay) {
            if (!PluginFactory.getInstance().isSupportPlugin(6)) {
                onCallback(404104, "代理插件不支持支付功能")
                return
            }
            PluginSwitchPay.pay(payParams)
        } else {
            if (!PluginFactory.getInstance().isSupportPlugin(2)) {
                onCallback(404104, "代理插件不支持支付功能")
                return
            }
            PluginPay.pay(payParams)
        }
    }

    /**
     * Uses the same switch-8 test as login, so exit goes to the same plugin family that handled
     * login.
     */
    private fun exitGame(activity: Activity) {
        if (PluginSwitch.isSupport(PluginFactory.Companion, 8)) {
            PluginEmergency.exitGame(activity)
        } else {
            PluginUser.exitGame(activity)
        }
    }

    /**
     * Public entry for ad data: it only moves showAdvertiseData onto the UI thread.
     */
    fun showAdvertise(model: MergeAdvertise, data: String, listener: IMergeAdvertiseListener) {
        runOnUi { showAdvertiseData(model, data, listener) }
    }

    /**
     * Public entry for role-report results: it only moves handleRoleSubmitResult onto the UI
     * thread.
     */
    fun submitRoleInfoAsync(success: Boolean, message: String, params: RoleInfoParams) {
        runOnUi { handleRoleSubmitResult(success, params, message) }
    }

    /**
     * With switch 8 the result is reported from here. Otherwise the params go to
     * PluginUser.submitRoleInfo whatever the success flag says, and message is not used.
     */
    private fun handleRoleSubmitResult(success: Boolean, params: RoleInfoParams, message: String) {
        if (PluginSwitch.isSupport(PluginFactory.Companion, 8)) {
            if (success) {
                onSubmitRoleInfoCallback(params)
            } else {
                onCallback(405002, "角色信息上报失败 , $message")
            }
        } else {
            PluginUser.submitRoleInfo(params)
        }
    }

    /**
     * The order loading dialog is closed even when no listener is set.
     */
    private fun notifyPayResult(orderId: String) {
        UIController.dismissLoading()
        
        mListener?.let {
            it.onPayResult(orderId)
        } ?: MergeLogger.info("回调用户支付成功,游戏发货逻辑请根据服务端交互判断")
    }

    /**
     * The loading dialog is dismissed before onResult, so any failure also closes a pending
     * loading state.
     */
    private fun notifyResult(listener: IMergeListener, code: Int, message: String) {
        UIController.dismissLoading()
        listener.onResult(code, message)
    }

    private fun notifyExitResult(listener: IMergeListener) {
        listener.onExitResult()
    }

    private fun notifySubmitRoleInfo(message: String) {
        mListener?.let {
            it.onSubmitRoleInfoResult(message)
        } ?: MergeLogger.info(message)
    }

    private fun notifyInit(listener: IMergeListener) {
        listener.onInit()
    }

    /**
     * Returns null once the activity has been garbage collected, and before initSdk has been
     * called.
     */
    fun getActivity(): Activity? {
        return mActivityRef.get()
    }

    /**
     * A live activity runs the event through its runOnUiThread, which runs it at once when already
     * on the UI thread. A cleared, finishing or destroyed activity hands it to
     * ThreadCoroutineScopeUtils.runOnUIThread instead, so events are not dropped.
     */
    private fun runOnUi(event: () -> Unit) {
        mActivityRef.get()?.takeIf { it.isFinishing.not() && it.isDestroyed.not() }?.runOnUiThread {
            invokeFunction(event)
        } ?: run {
            ThreadCoroutineScopeUtils.runOnUIThread(event)
        }
    }
}
