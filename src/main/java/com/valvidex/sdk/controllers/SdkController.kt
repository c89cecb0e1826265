/*
 * Holds the SDK's session state as volatile singleton fields and drives the lifecycle the game
 * calls: setSdkListener, then initSdk, login, submitExtraData, pay, logout and exitSdk.
 * setSdkListener must come before initSdk, and the init request's success runs initPlatform, whose
 * notifyInitResult sets isInitSuccess; login, logout, pay and submitExtraData each check the init
 * and login flags first. The state covers the listener, app id and key, channel id, server config,
 * current user, role data, the two flags and the heartbeat task. Login reads the newest stored
 * account to pick a login screen; onLoginResult then parses the server's user JSON, reports it,
 * persists it and runs checkAccountState, which leads to real-name, mobile binding or
 * dispatchLoginResult. Only notifyLoginResult sets isLoginSuccess and starts the heartbeat.
 * Listener callbacks go through runOnMainThread, which uses the saved Activity while it is alive
 * and a utility UI dispatcher otherwise.
 */
package com.valvidex.sdk.controllers

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.text.TextUtils
import com.welmefen.sdk.ImplSdk
import com.welmefen.sdk.models.params.ImplInitParams
import com.plugin.auth.controllers.AuthController
import com.plugin.auth.interfaces.IInitCallback
import com.plugin.auth.models.AlertConfig
import com.plugin.auth.models.AuthConfig
import com.plugin.auth.models.LoginButtonConfig
import com.plugin.auth.models.LogoConfig
import com.plugin.auth.models.NavigationConfig
import com.plugin.auth.models.NumberConfig
import com.plugin.auth.models.OtherLoginMethodConfig
import com.plugin.auth.models.TreatyConfig
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.config.TreatyType
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ChannelIdUtils
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ScreenUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.mobile.controllers.MobileController
import com.plugin.orm.controllers.UserOrmController
import com.plugin.orm.models.OrmUser
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.models.PayChannel
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.controllers.SensorController
import com.plugin.ui.interfaces.ISensorListener
import com.valvidex.sdk.interfaces.IChannelListener
import com.valvidex.sdk.models.account.UserModel
import com.valvidex.sdk.models.config.SdkConfigInfo
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.operation.MobileBindOperationType
import com.valvidex.sdk.models.operation.RealNameOperationType
import com.valvidex.sdk.models.outsider.PlatformExtraDataType
import com.valvidex.sdk.models.outsider.PlatformCode
import com.valvidex.sdk.models.outsider.PlatformPayModel
import com.valvidex.sdk.models.outsider.PlatformResultAccount
import com.valvidex.sdk.models.outsider.PlatformUserExtraData
import com.valvidex.sdk.models.redPacket.MineConfig
import com.valvidex.sdk.models.redPacket.RedPacketTaskConfig
import com.valvidex.sdk.models.type.RedPacketType
import com.valvidex.sdk.utils.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * SDK操作拓展
 */
object SdkController {
    /**
     * 当前账号信息
     */
    @Volatile
    private var mCurrentUser: UserModel? = null

    /**
     * 当前账号信息
     */
    val currentUser: UserModel? get() = mCurrentUser

    /**
     * 当前账号关联的角色信息
     */
    @Volatile
    private var mCurrentUserExtraData: PlatformUserExtraData? = null

    /**
     * 渠道回调监听
     */
    @Volatile
    private var mListener: IChannelListener? = null

    /**
     * 渠道回调监听
     */
    val listener: IChannelListener? get() = mListener

    /**
     * 我的数据配置
     */
    @Volatile
    private var mMineConfig: MineConfig? = null

    /**
     * 我的数据配置
     */
    val mineConfig: MineConfig? get() = mMineConfig

    /**
     * 红包任务配置
     */
    @Volatile
    private var mRedPacketTaskConfig: RedPacketTaskConfig? = null

    /**
     * 红包任务配置
     */
    val redPacketTaskConfig: RedPacketTaskConfig? get() = mRedPacketTaskConfig

    /**
     * Spk 平台 AppId
     */
    @Volatile
    private var mAppId: String? = null

    /**
     * Spk 平台 AppId
     */
    fun getAppId(): String = mAppId ?: ""

    /**
     * Spk 平台 AppKey
     */
    @Volatile
    private var mAppKey: String? = null

    /**
     * Spk 平台 AppKey
     */
    fun getAppKey(): String = mAppKey ?: ""

    /**
     * 渠道号
     */
    @Volatile
    private var mChannelId: String = "10000"

    /**
     * 渠道号
     */
    fun getChannelId(): String = mChannelId

    /**
     * Spk 平台配置信息
     */
    @Volatile
    private var mSdkConfigInfo: SdkConfigInfo? = null

    /**
     * Spk 平台配置信息
     */
    fun getSdkConfigInfo(): SdkConfigInfo? =
        mSdkConfigInfo

    /**
     * 心跳任务
     */
    @Volatile
    private var mHeartBeatFuture: ScheduledFuture<*>? = null

    /**
     * 登录状态
     */
    @Volatile
    private var isLoginSuccess = false

    /**
     * 初始化状态
     */
    @Volatile
    private var isInitSuccess = false

    /**
     * 提供给UI控制类的Activity
     */
    private var mActivityRef = WeakReference<Activity?>(null)

    /**
     * Returns the same field as the currentUser property.
     */
    fun getCurrentUserModel(): UserModel? {
        return mCurrentUser
    }

    /**
     * Role data is set only by reportExtraData after a successful submitExtraData, and logout
     * clears it.
     */
    fun getCurrentUserExtraData(): PlatformUserExtraData? {
        return mCurrentUserExtraData
    }

    /**
     * Returns the same field as the mineConfig property.
     */
    fun getMineConfigData(): MineConfig? {
        return mMineConfig
    }

    /**
     * Returns the same field as the redPacketTaskConfig property; loadRedPacketTaskConfig fills
     * it.
     */
    fun getRedPacketTaskConfigData(): RedPacketTaskConfig? {
        return mRedPacketTaskConfig
    }

    /**
     * 设置角色信息
     */
    fun setCurrentUserExtraData(extraData: PlatformUserExtraData?) {
        // loadRedPacketTaskConfig reads this field, so it must be set before that load runs.
        this.mCurrentUserExtraData = extraData
    }

    /**
     * 设置我的配置
     *
     * @param mineConfig 我的配置
     */
    fun setMineConfig(mineConfig: MineConfig?) {
        this.mMineConfig = mineConfig
    }

    /**
     * 设置红包任务配置
     *
     * @param redPacketTaskConfig 红包任务配置
     */
    fun setRedPacketTaskConfig(redPacketTaskConfig: RedPacketTaskConfig?) {
        this.mRedPacketTaskConfig = redPacketTaskConfig
    }

    /**
     * 设置 SdkConfigInfo
     *
     * @param sdkConfigInfo SdkConfigInfo
     */
    fun setSdkConfigInfo(sdkConfigInfo: SdkConfigInfo?) {
        // Must be set before initPlatform runs, because toPlatformAuthConfig reads isShowSdkLogo
        // from it.
        this.mSdkConfigInfo = sdkConfigInfo
    }

    /**
     * 设置当前监听接口
     *
     * @param listener 监听接口
     */
    fun setSdkListener(listener: IChannelListener) {
        // Only the first listener is kept. A second call reports error -1 to the listener already
        // set and returns without replacing it. notifyError needs a listener, which is always
        // present on this branch.
        if (this.mListener != null) {
            this.notifyError(-1, "已存在监听接口")
            return
        }
        this.mListener = listener
    }

    /**
     * 退出操作
     */
    fun exitSdk() {
        // Clearing both flags makes login, pay, logout and submitExtraData reject calls until
        // initSdk succeeds again. The user, role data and listener stay as they are.
        this.isInitSuccess = false
        this.isLoginSuccess = false
        // The task is cancelled, but the reference stays in mHeartBeatFuture until
        // restartHeartBeat replaces it.
        this.mHeartBeatFuture?.apply {
            ThreadPoolController.cancelScheduledTask(this)
        }
        this.runOnMainThread { this.notifyExitResult() }
    }

    /**
     * 初始化操作
     *
     * @param activity 提供给UI控制类的Activity
     * @param appId    游戏AppId
     * @param appKey   游戏AppKey
     */
    fun initSdk(activity: Activity, appId: String, appKey: String) {
        // Without a listener there is nowhere to send an error, because notifyError would only
        // log, so init stops with a log line.
        if (this.mListener == null) {
            Logger.error("请先调用 setSdkListener 方法设置回调监听后在调用 initSdk 方法")
            return
        }

        // A weak reference keeps the singleton from holding the Activity alive; runOnMainThread,
        // initPlatform and the shake listener read it later.
        this.mActivityRef = WeakReference<Activity?>(activity)
        this.mAppId = appId
        this.mAppKey = appKey

        // The sub-controllers are set up here, before initSdkRequest below uses ApiController.
        // MetaDataController loads the phone-auth key here, and initPlatform checks it later.
        this.mActivityRef.get()?.apply {
            MobileController.init()
            UIController.init(this)
            ApiController.init(this)
            CacheController.init(this, "Platform-Spk-Cache")
            MetaDataController.loadAliYunPhoneAuthSecretKey(this)
            TreatyController.init(this)
        }

        // Replaces the default "10000"; ImplInitParams and every pay report use this value.
        this.mChannelId = ChannelIdUtils.readChannel(activity)

        // The success branch below dismisses this loading. A failure dismisses it through
        // notifyError and notifyResultError, which always runs because the listener was checked
        // above.
        UIController.showLoading("正在初始化,请稍候...")
        ApiController.initSdkRequest(object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                // Init failure goes to the game as COM_INIT_FAIL; isInitSuccess stays false.
                notifyError(PlatformCode.COM_INIT_FAIL, msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                Logger.debug("initChannelInfo , Data : $data")
                UIController.dismissLoading()
                // The config is stored before initPlatform so that the auth UI height can read
                // isShowSdkLogo.
                setSdkConfigInfo(
                        GsonUtils.createGson().fromJson(data, SdkConfigInfo::class.java)
                )
                initPlatform()
            }
        })
    }

    /**
     * 登录操作
     */
    fun login() {
        // Rejects the call if init is unfinished or a user is already logged in, and the message
        // names the cause. For example, when both init and login are done, the error says the
        // account is already logged in.
        if (!this.isInitSuccess || this.isLoginSuccess) {
            this.notifyError(PlatformCode.COM_LOGIN_FAIL, if (!this.isInitSuccess) "初始化尚未完成,请先调用初始化接口" else "账号已经登录成功,无需再次登录")
            return
        }

        // The database is read on an IO thread. Sorting by date descending puts first the account
        // most recently saved by onLoginResult, which stamps date; with no stored accounts, user
        // is null.
        ThreadCoroutineScopeUtils.runOnIOThread({
            val user = UserOrmController
                .queryAllUser(compareByDescending<OrmUser> { it.date })
                .firstOrNull()

            // This second query only feeds the debug log below.
            val allUser = UserOrmController
                .queryAllUser()
            Logger.debug("All User : $allUser")
            // UI work goes back to the main thread; onUserSelected picks auto login or mobile
            // login.
            runOnMainThread { onUserSelected(user) }
        })
    }

    /**
     * 登出操作
     */
    fun logout() {
        // Logout needs both a finished init and a logged-in user; heartbeat-driven logouts call
        // handleLogout directly and skip this guard.
        if (!this.isInitSuccess || !this.isLoginSuccess) {
            this.notifyError(PlatformCode.COM_LOGOUT_FAIL, if (!this.isInitSuccess) "初始化尚未完成,请先调用初始化接口" else "用户尚未登录,请先调用登录接口")
            return
        }

        this.handleLogout()
    }

    /**
     * 重新启动心跳任务
     */
    fun restartHeartBeat() {
        // A heartbeat is only scheduled for a logged-in user, and notifyLoginResult is what calls
        // this after login.
        val user = this.mCurrentUser
        if (user == null) {
            Logger.error("用户信息为空")
            return
        }

        Logger.debug("停止心跳")
        // 心跳任务在运行的情况下先停止
        this.mHeartBeatFuture?.apply {
            // Cancelling first means repeated calls never leave two periodic tasks running.
            ThreadPoolController.cancelScheduledTask(this)
        }
        Logger.debug("开始心跳")
        // 新的心跳任务刚开启先执行一次
        mHeartBeatFuture = ThreadPoolController.scheduleAtFixedRate(Runnable {
            // Initial delay 0 and period 1 minute: the first beat goes out right away, then one
            // every minute until logout or exit cancels it.
            sendHeartBeat()
        }, 0, 1, TimeUnit.MINUTES)
    }

    /**
     * 读取我的配置
     */
    fun loadMineConfig() {
        Logger.debug("读取我的配置")
        // Unlike loadRedPacketTaskConfig, this load does not check for a current user or role data
        // first.
        ApiController.loadMineConfig(LoadMineConfigCallback())
    }

    /**
     * 读取红包任务配置
     */
    fun loadRedPacketTaskConfig() {
        Logger.debug("读取红包任务配置")
        // Both the account and the role data are required. Role data exists only after
        // submitExtraData has succeeded, so this is a no-op before the game reports a role.
        if (this.mCurrentUser == null) {
            Logger.error("当前账号信息为空")
            return
        }
        if (this.mCurrentUserExtraData == null) {
            Logger.error("当前账号关联的角色信息为空")
            return
        }

        ApiController.loadRedPacketTaskConfig(object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                Logger.debug("读取红包配置失败 , $msg")

                // Failure is published as the same event code with the message attached; the
                // previous mRedPacketTaskConfig is kept.
                EventFactory.sendMessage(
                        ChannelEvent(
                                ChannelEventCode.LoadRedPacketTaskConfig, msg
                        )
                )
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                // The parsed config replaces the stored one before the lists below are tagged.
                setRedPacketTaskConfig(
                        GsonUtils.createGson()
                                .fromJson(data, RedPacketTaskConfig::class.java)
                )

                // Each non-empty list has every item stamped with the packetType of the list it
                // came from. A null or empty list is skipped by takeIf. The six lists are tagged
                // the same way; loginRedPackets is tagged but not logged below.
                mRedPacketTaskConfig?.payRedPackets
                    ?.takeIf { it.isNotEmpty() }
                    ?.forEach {
                        it.packetType = RedPacketType.Pay
                    }

                mRedPacketTaskConfig?.levelRedPackets
                    ?.takeIf { it.isNotEmpty() }
                    ?.forEach {
                        it.packetType = RedPacketType.Level
                    }

                mRedPacketTaskConfig?.inviteRedPackets
                    ?.takeIf { it.isNotEmpty() }
                    ?.forEach {
                        it.packetType = RedPacketType.Invite
                    }

                mRedPacketTaskConfig?.lightningRedPackets
                    ?.takeIf { it.isNotEmpty() }
                    ?.forEach {
                        it.packetType = RedPacketType.Lightning
                    }

                mRedPacketTaskConfig?.timeLimitedGiftRedPackets
                    ?.takeIf { it.isNotEmpty() }
                    ?.forEach {
                        it.packetType = RedPacketType.TimeLimitGift
                    }

                mRedPacketTaskConfig?.loginRedPackets
                    ?.takeIf { it.isNotEmpty() }
                    ?.forEach {
                        it.packetType = RedPacketType.Login
                    }

                Logger.debug("红包配置 : ${mRedPacketTaskConfig?.config}")


                // The log blocks below only print sizes and contents; they change no state.
                mRedPacketTaskConfig?.payRedPackets.apply {
                    Logger.debug("充值红包配置 : ${this?.size}\n${this}")
                }

                mRedPacketTaskConfig?.inviteRedPackets.apply {
                    Logger.debug(
                            "邀请红包配置 : ${this?.size}\n${this}\n${mRedPacketTaskConfig?.inviteCode}\n${mRedPacketTaskConfig?.inviteNumbers}"
                    )
                }

                mRedPacketTaskConfig?.levelRedPackets.apply {
                    Logger.debug("等级红包配置 : ${this?.size}\n${this}")
                }

                mRedPacketTaskConfig?.lightningRedPackets.apply {
                    Logger.debug("闪电红包配置 : ${this?.size}\n${this}")
                }

                mRedPacketTaskConfig?.timeLimitedGiftRedPackets.apply {
                    Logger.debug("限时好礼红包配置 : ${this?.size}\n${this}")
                }

                // Success is the same event code without a message, which tells listeners the
                // config is now readable.
                EventFactory.sendMessage(
                        ChannelEvent(ChannelEventCode.LoadRedPacketTaskConfig)
                )
            }
        })
    }

    /**
     * 心跳任务
     */
    private fun sendHeartBeat() {
        ApiController.sendHeartBeat(object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                Logger.debug("心跳失败 , $msg")
                // Of all failures, only one whose message holds this specific text ends the
                // session; other failures are logged and the heartbeat keeps running.
                if (msg.contains("当前非未成年人法定游戏时间")) {
                    handleLogout()
                }
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                try {
                    // A missing playState counts as 0 and logs the user out. For example,
                    // {"playState":1} keeps the session, while {} or {"playState":0} calls
                    // handleLogout. Data that is not JSON is only logged.
                    val playState = JSONObject(data).optInt("playState", 0)
                    if (playState == 0) {
                        handleLogout()
                    }
                } catch (e: java.lang.Exception) {
                    Logger.error("心跳成功，读取配置异常", e)
                }
            }
        })
    }

    /**
     * 上报账号角色信息
     */
    fun submitExtraData(extraData: PlatformUserExtraData) {
        // Role reporting needs a finished init and a logged-in user.
        if (!this.isInitSuccess || !this.isLoginSuccess) {
            this.notifyError(PlatformCode.COM_SUBMIT_GAME_INFO_FAIL, if (!this.isInitSuccess) "初始化尚未完成,请先调用初始化接口" else "用户尚未登录,请先调用登录接口")
            return
        }

        ApiController.submitExtraData(extraData, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                notifyError(PlatformCode.COM_SUBMIT_GAME_INFO_FAIL, msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                // Only after the server accepts the role data does reportExtraData run, on the
                // main thread, to report it, store it and load configs.
                runOnMainThread { reportExtraData(extraData) }
            }
        })
    }

    /**
     * 在主线程显示UI页面
     *
     * @param activity 入口Activity
     */
    fun showExit(activity: Activity) {
        // This does not check the init or login flags.
        activity.runOnUiThread { UIController.showExit(activity) }
    }

    /**
     * 更新手机绑定信息
     *
     * @param mobile 手机号码
     */
    fun updateMobileBindInfo(mobile: String) {
        // A no-op when no user is logged in. The number needs at least 3 characters, or substring
        // throws. For example, "13812345678" becomes "138****678".
        this.mCurrentUser?.apply {
            Logger.debug("更新用户手机绑定信息 ， Mobile : $mobile")
            val startNumber = mobile.substring(0, 3)
            val endNumber = mobile.substring(mobile.length - 3)
            this.mobile = "${startNumber}****${endNumber}"
            markBindMobile()

            // The display field holds the masked form, and the extension data keeps the full
            // number as passed in.
            putExtensionData("mobile", mobile)
            putExtensionData("isBindMobile", this.bindMobileState)

            // Listeners learn of the changed user fields through this event.
            EventFactory.sendMessage(
                    ChannelEvent(ChannelEventCode.UpdateUserInfo)
            )
        }
    }

    /**
     * 更新实名认证信息
     *
     * @param isAdult 是否成年人
     * @param name    真实名称
     * @param idCard  身份证号码
     */
    fun updateRealNameInfo(name: String, idCard: String, isAdult: Boolean) {
        this.mCurrentUser?.apply {
            Logger.debug("更新用户实名信息 ， isAdult : $isAdult , name : $name , idCard : $idCard")
            this.realName = name
            this.idCard = idCard
            // Stored as 1 for adult and 0 for minor, and the same value goes into the extension
            // data under "adult".
            this.adultState = if (isAdult) 1 else 0

            putExtensionData("trueName", this.realName)
            putExtensionData("idCard", this.idCard)
            putExtensionData("adult", this.adultState)

            EventFactory.sendMessage(
                    ChannelEvent(ChannelEventCode.UpdateUserInfo)
            )
        }
    }

    /**
     * 充值操作
     *
     * @param model 充值数据实体，参考 [PlatformPayModel]
     */
    fun pay(model: PlatformPayModel) {
        // Payment needs a finished init and a logged-in user, whichever path follows.
        if (!this.isInitSuccess || !this.isLoginSuccess) {
            this.notifyError(PlatformCode.COM_PAY_FAIL, if (!this.isInitSuccess) "初始化尚未完成,请先调用初始化接口" else "用户尚未登录,请先调用登录接口")
            return
        }

        // The in-app recharge path goes straight to loading channels. It skips the user lookup,
        // the ImplSdk pay report and the real-name and minor checks below.
        if (model.isInsideRecharge) {
            // 显示支付渠道选择对话框
            UIController.showLoading("正在获取支付渠道信息...")
            // Both callbacks dismiss the loading shown above before reporting or showing anything.
            ApiController.loadPayChannel(model, object : IRequestCallback {
                override fun onFailed(code: RequestCode, msg: String, data: String) {
                    UIController.dismissLoading()
                    notifyError(PlatformCode.COM_PAY_FAIL, msg)
                }

                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                    UIController.dismissLoading()
                    val supportChannels = arrayListOf<PayChannel>()
                    try {
                        // Each key of the "payChannel" object is parsed as an int and matched
                        // against PayChannel.code; keys with no match are skipped. For example,
                        // with keys "1" and "99", where only code 1 exists, the list holds that
                        // one channel. A non-numeric key throws and ends in the parse error below.
                        val rootObject = JSONObject(data)
                        if (rootObject.has("payChannel")) {
                            rootObject.optJSONObject("payChannel")?.apply {
                                val keys = this.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    for (payChannel in PayChannel.entries) {
                                        if (payChannel.code == key.toInt()) {
                                            Logger.debug("查找到匹配的支付渠道 : $payChannel")
                                            supportChannels.add(payChannel)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        notifyError(PlatformCode.COM_PAY_FAIL, "解析支付渠道异常")
                        return
                    }

                    // A missing "payChannel" object or no matching keys gives an empty list, which
                    // is reported as an error instead of opening the pay UI.
                    if (supportChannels.isEmpty()) {
                        notifyError(PlatformCode.COM_PAY_FAIL, "支付渠道配置为空")
                    } else {
                        model.supportChannelList = supportChannels
                        UIController.showPay(model)
                    }
                }
            })
            return
        }

        // The user lookup applies only to the non-in-app path; the in-app path above returned
        // already.
        val user = this.mCurrentUser
        if (user == null) {
            this.notifyError(PlatformCode.COM_PAY_FAIL, "用户信息为空")
            return
        }

        // This report goes out before the real-name and minor checks, so it is sent even when the
        // pay flow stops at one of those dialogs.
        if (user.isShowSdkLogoPlaceholder()) {
            ImplSdk.reportPay(
                    uid = user.uid,
                    amount = model.price,
                    orderNo = model.channelOrder,
                    productId = model.productId,
                    productName = model.productName,
                    channelId = this.mChannelId
            )
        }

        if (!user.isRealNameVerified) {
            // The model is cached so the payment can resume after the real-name dialog, which
            // opens in Pay mode.
            CacheController.setPlatformPayModel(model)
            // 跳转到实名认证对话框
            UIController.showRealName(RealNameOperationType.Pay)
        } else if (!user.isAdult) {
            // A verified minor gets a tip dialog instead of the channel list.
            UIController.showTipPayMinor(model)
        } else {
            // 显示支付渠道选择对话框
            UIController.showLoading("正在获取支付渠道信息...")
            // Same channel loading and parsing as the in-app path above; only verified adults
            // reach this branch.
            ApiController.loadPayChannel(model, object : IRequestCallback {
                override fun onFailed(code: RequestCode, msg: String, data: String) {
                    UIController.dismissLoading()
                    notifyError(PlatformCode.COM_PAY_FAIL, msg)
                }

                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                    UIController.dismissLoading()
                    val supportChannels = arrayListOf<PayChannel>()
                    try {
                        val rootObject = JSONObject(data)
                        if (rootObject.has("payChannel")) {
                            rootObject.optJSONObject("payChannel")?.apply {
                                val keys = this.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    for (payChannel in PayChannel.entries) {
                                        if (payChannel.code == key.toInt()) {
                                            Logger.debug("查找到匹配的支付渠道 : $payChannel")
                                            supportChannels.add(payChannel)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        notifyError(PlatformCode.COM_PAY_FAIL, "解析支付渠道异常")
                        return
                    }

                    if (supportChannels.isEmpty()) {
                        notifyError(PlatformCode.COM_PAY_FAIL, "支付渠道配置为空")
                    } else {
                        model.supportChannelList = supportChannels
                        UIController.showPay(model)
                    }
                }
            })
        }
    }

    /**
     * 初始平台
     */
    private fun initPlatform() {
        // If the Activity has been collected, platform setup is skipped entirely, but init success
        // is still reported below.
        this.mActivityRef.get()?.apply {
            PaymentController.init(this)

            // 初始化 浮标显示
            FloatViewController.init(this)

            Logger.debug("初始化阿里云-号码认证-手机号一键登录")

            // Phone-number one-tap login is set up only if initSdk loaded its key; without the key
            // it is only a warning.
            if (!MetaDataController.hasAliYunPhoneAuthSecretKey()) {
                Logger.warn("不支持阿里云-号码认证-手机号一键登录")
            } else {
                val authActivity = this@SdkController.mActivityRef.get()
                if (authActivity == null) {
                    Logger.error("Activity 引用为空，无法初始化阿里云手机号认证")
                } else {
                    // 初始化 手机号一键登录配置信息
                    val authConfig = toPlatformAuthConfig(authActivity)
                    // AuthController's result is only logged. Init success does not wait for it
                    // and does not depend on it.
                    AuthController.init(authActivity, MetaDataController.aliYunPhoneAuthSecretKey, authConfig, object : IInitCallback {
                        override fun onFailed(message: String) {
                            Logger.error("阿里云手机号认证初始化失败: $message")
                        }

                        override fun onInitSuccess() {
                            Logger.debug("阿里云手机号认证初始化成功")
                        }
                    })
                }
            }

            // 上报渠道信息(激活)
            if (!CacheController.loadData("isAppReportActivate", false)) {
                ApiController.activeAppReport()
            }

            // ImplSdk gets the channel id read in initSdk.
            val initParams = ImplInitParams(this@SdkController.mChannelId)
            ImplSdk.init(this, initParams)
        }

        // Posted to the main thread; this is the only place isInitSuccess becomes true.
        this.runOnMainThread { this.notifyInitResult() }
    }

    /**
     * 生成平台阿里云一键登录UI配置
     */
    private fun toPlatformAuthConfig(activity: Activity): AuthConfig {
        // Orientation follows the screen at this moment. The height is 360 when the server config
        // says to show the SDK logo, and 340 when it says not to or the config is null.
        val screenOrientation = if (ScreenUtils.isScreenPortrait(activity)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val height = if (mSdkConfigInfo?.isShowSdkLogo == true) 360 else 340

        // Colors and drawables are looked up by resource name through ResourceHelper and the auth
        // models, so renaming those resources breaks the lookup.
        val navigationConfig = NavigationConfig(
                textColor = ResourceHelper.loadColor(
                    context = activity,
                    name = "color_000000"
                )
        )
        val logoConfig = LogoConfig(
                resource = "issue_logo",
        )
        val numberConfig = NumberConfig(
                textColor = Color.parseColor("#333333"),
        )
        val loginButtonConfig = LoginButtonConfig(
                backgroundPath = "issue_bg_rc_gradient_theme_c10_s1_fff",
                height = 40
        )
        // The treaty links come from TreatyController, which initSdk set up earlier.
        val treatyConfig = TreatyConfig(
                textColor = ResourceHelper.loadColor(
                    context = activity,
                    name = "issue_theme_brown"
                ),
                highLightTextColor = ResourceHelper.loadColor(
                    context = activity,
                    name = "issue_theme_high_light"
                ),
                userTreatyUrl = TreatyController.loadTreatyUrl(activity, TreatyType.USER_TREATY),
                privacyTreatyUrl = TreatyController.loadTreatyUrl(activity, TreatyType.USER_PRIVACY),
                unSelectedDrawable = "spk_treaty_unchecked",
                selectedDrawable = "spk_treaty_checked"
        )
        val alertConfig = AlertConfig(
                backgroundPath = "issue_bg_rc_gradient_theme_c10_s1_fff",
        )
        // Both SMS login and account login are offered as fallbacks from the one-tap screen.
        val otherLoginMethodConfig = OtherLoginMethodConfig(
                isShowMobileSmsLogin = true,
                mobileSmsLoginTextColor = Color.parseColor("#333333"),
                mobileSmsLoginDrawable = "spk_auth_phone_sms_login",
                isShowAccountLogin = true,
                accountLoginDrawable = "spk_auth_account_pass_login",
                accountLoginTextColor = Color.parseColor("#333333"),
        )

        return AuthConfig(
                screenHeight = height,
                screenOrientation = screenOrientation,
                screenBackgroundPath = "spk_phone_auth_bg",
                navigationConfig = navigationConfig,
                logoConfig = logoConfig,
                numberConfig = numberConfig,
                loginButtonConfig = loginButtonConfig,
                treatyConfig = treatyConfig,
                alertConfig = alertConfig,
                otherLoginMethodConfig = otherLoginMethodConfig
        )
    }

    /**
     * 发送初始化结果给游戏
     */
    private fun notifyInitResult() {
        // The flag is set on the main thread just before onInit, so login called from inside
        // onInit passes its guard.
        this.isInitSuccess = true
        this.mListener?.onInit() ?: Logger.error("mListener 为空，无法触发初始化结果回调")
    }

    /**
     * 分发登录结果
     */
    fun dispatchLoginResult() {
        Logger.debug("onLoginResult , $mCurrentUser")
        this.runOnMainThread { this.notifyLoginResult() }
    }

    /**
     * 发送游戏登录结果
     */
    private fun notifyLoginResult() {
        // A null user ends the flow with COM_LOGIN_FAIL. The raw login JSON stored as extension is
        // passed to the game.
        val user = this.mCurrentUser?.let {
            PlatformResultAccount(it.uid, it.userName, it.isRealNameVerified, it.isAdult, it.sid, it.extension)
        } ?: return this.notifyError(PlatformCode.COM_LOGIN_FAIL, "当前用户信息为空")

        // isLoginSuccess becomes true only after this callback returns, so calls made
        // synchronously inside onLoginResult that check the flag still see false.
        this.mListener?.onLoginResult(user) ?: Logger.error("mListener 为空，无法触发登录结果回调")

        this.isLoginSuccess = true

        // The float view follows the user's flag. The shake listener is registered only when the
        // flag is on, and a shake forces the view visible.
        val isFloatViewEnabled = mCurrentUser?.isFloatViewEnabled ?: false
        FloatViewController.toggleFloatView(isFloatViewEnabled, false)

        // 如有需要，监听摇一摇功能
        mCurrentUser?.apply {
            if (this.isFloatViewEnabled) {
                this@SdkController.mActivityRef.get()?.apply {
                    SensorController.init(this, object : ISensorListener {
                        override fun onShakeDetected() {
                            Logger.debug("监听到摇一摇震动")
                            FloatViewController.toggleFloatView(true, true)
                        }
                    })
                }
            }
        }
        // 开启心跳
        this.restartHeartBeat()
    }

    /**
     * Shared by logout and both heartbeat logout paths; the actual clearing happens on the main
     * thread.
     */
    internal fun handleLogout() {
        Logger.debug("onLogoutResult")
        this.runOnMainThread { this.notifyLogoutResult() }
    }

    /**
     * 发送游戏登出结果
     */
    private fun notifyLogoutResult() {
        // State is cleared before onLogout runs, so the game can call login from inside that
        // callback and pass its guard.
        ImplSdk.reportLogout()

        this.mCurrentUser = null
        this.mCurrentUserExtraData = null
        this.isLoginSuccess = false

        // 登出时，停止心跳
        Logger.debug("停止心跳")
        // The heartbeat stops here, so no further beats can trigger another logout.
        this.mHeartBeatFuture?.apply {
            ThreadPoolController.cancelScheduledTask(this)
        }

        FloatViewController.recycle()

        this.mListener?.onLogout() ?: Logger.error("mListener 为空，无法触发登出结果回调")
    }

    /**
     * 用户已选择
     *
     * @param ormUser 数据库用户实体
     */
    private fun onUserSelected(ormUser: OrmUser?) {
        // Auto login needs a stored account marked isAutoLogin; a null or non-auto account gets
        // the mobile login screen.
        if (ormUser?.isAutoLogin == true) {
            UIController.showAutoLogin(ormUser)
        } else {
            UIController.showMobileLogin()
        }
    }

    /**
     * 处理角色信息上报结果
     */
    private fun reportExtraData(extraData: PlatformUserExtraData) {
        // A null user sends COM_SUBMIT_GAME_INFO_FAIL; notifyError returns Unit, which is why it
        // can be the return value.
        val user = this.currentUser ?: return this.notifyError(PlatformCode.COM_SUBMIT_GAME_INFO_FAIL, "当前用户信息为空")

        // Only CreateRole, LevelUp and ExitGame are reported to ImplSdk; every other type is just
        // logged, but all types continue below.
        when (extraData.type) {
            PlatformExtraDataType.CreateRole -> ImplSdk.reportCreateRole(
                    uid = user.uid,
                    roleId = extraData.roleId,
                    roleName = extraData.roleName
            )

            PlatformExtraDataType.LevelUp -> ImplSdk.reportRoleLevelUp(
                    uid = user.uid,
                    roleId = extraData.roleId,
                    roleName = extraData.roleName,
                    roleLevel = extraData.roleLevel,
                    serverId = extraData.serverId,
                    serverName = extraData.serverName,
            )

            PlatformExtraDataType.ExitGame -> ImplSdk.reportExitGame(
                    uid = user.uid,
                    roleId = extraData.roleId,
                    roleName = extraData.roleName,
                    serverId = extraData.serverId,
                    serverName = extraData.serverName,
            )

            else -> Logger.debug("不需要进行信息流上报处理 , $extraData")
        }

        // 设置角色信息
        setCurrentUserExtraData(extraData)

        // 发送角色信息上报结果
        listener?.onEnterGameResult() ?: Logger.error("mListener 为空，无法触发角色信息上报结果回调")

        // Config loading moves off the main thread; each load is an ApiController request.
        ThreadPoolController.execute {
            loadConfigs()
        }
    }

    /**
     * 读取配置
     */
    private fun loadConfigs() {
        // The two loads run in sequence; the mine config does not depend on role data, so it is
        // requested even when the red packet load returns early.
        loadMineConfig()
        loadRedPacketTaskConfig()
    }

    /**
     * 支付结果回调
     */
    fun onPayResult(model: PlatformPayModel) {
        // The ImplSdk pay report and the game callback are queued separately, so the game's
        // onPayResult may run before reportPayReturn answers. With no user, only a log line is
        // written, yet the game is still notified.
        ThreadCoroutineScopeUtils.runOnMainThread({
            getCurrentUserModel()?.apply {
                ApiController.reportPayReturn(model.channelOrder, object : IRequestCallback {
                    /**
                     * 请求失败
                     *
                     * @param code 错误码
                     * @param msg  错误消息
                     * @param data 响应数据
                     */
                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        // On request failure the client-side price is reported.
                        ImplSdk.reportPay(
                                uid = uid,
                                amount = model.price,
                                orderNo = model.channelOrder,
                                productId = model.productId,
                                productName = model.productName,
                                channelId = this@SdkController.mChannelId,
                        )
                    }

                    /**
                     * 请求成功
                     *
                     * @param code 错误码
                     * @param msg  错误消息
                     * @param data 响应数据
                     */
                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        // On success a report goes out only when reportState is 1, and it uses the
                        // server's "money" as the amount. For example,
                        // {"reportState":1,"money":"6.00"} reports "6.00", while a missing
                        // reportState reports nothing.
                        JSONObject(data).let { rootObject ->
                            val amount = rootObject.optString("money")
                            if (rootObject.optInt("reportState") == 1) {
                                ImplSdk.reportPay(
                                        uid = uid,
                                        amount = amount,
                                        orderNo = model.channelOrder,
                                        productId = model.productId,
                                        productName = model.productName,
                                        channelId = this@SdkController.mChannelId,
                                )
                            }
                        }
                    }
                })
            } ?: Logger.debug("用户信息为空")
        })
        this.runOnMainThread { this.notifyPayResult(model) }
    }

    /**
     * 发送充值结果给游戏
     *
     * @param model 充值数据实体
     */
    private fun notifyPayResult(model: PlatformPayModel) {
        // Only the channel order number is passed to the game.
        this.mListener?.onPayResult(model.channelOrder) ?: Logger.error("mListener 为空，无法触发支付结果回调")
    }

    /**
     * 发送错误结果
     *
     * @param code    错误码
     * @param message 错误消息
     */
    private fun notifyResultError(code: Int, message: String) {
        // Every error that reaches the listener also dismisses any loading dialog, so error paths
        // never leave it showing.
        UIController.dismissLoading()
        this.mListener?.onResult(code, message) ?: Logger.error("mListener 为空，无法触发错误结果回调")
    }

    /**
     * 发送退出游戏回调
     */
    private fun notifyExitResult() {
        this.mListener?.onExitResult() ?: Logger.error("mListener 为空，无法触发退出游戏结果回调")
    }

    /**
     * 触发错误回调
     *
     * @param code    错误码
     * @param message 错误消息
     */
    internal fun notifyError(code: Int, message: String) {
        // Errors are always logged, but they reach the game only when a listener is set, and then
        // on the main thread.
        Logger.error("Code : $code , Message : $message")
        if (this.mListener == null) {
            // 没有监听时只记录日志
            return
        }
        this.runOnMainThread { this.notifyResultError(code, message) }
    }

    /**
     * 确保以下代码在主线程执行
     */
    private fun runOnMainThread(function: () -> Unit) {
        // A live Activity, neither finishing nor destroyed, runs the callback on its UI thread.
        // Otherwise the utility dispatcher is used, so callbacks still run after the Activity is
        // gone.
        val activity = this.mActivityRef.get()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            activity.runOnUiThread { this.runCallback(function) }
            return
        }
        ThreadCoroutineScopeUtils.runOnUIThread { this.invokeCallback(function) }
    }

    /**
     * Both helpers just invoke the function; this one serves the Activity path and invokeCallback
     * serves the fallback.
     */
    private fun runCallback(function: () -> Unit) {
        function.invoke()
    }

    private fun invokeCallback(function: () -> Unit) {
        function.invoke()
    }

    /**
     * 用户登录返回
     *
     * @param data     用户信息字符串
     * @param password 用户密码
     */
    fun onLoginResult(data: String, password: String) {
        Logger.debug("onLoginResult : $data")
        // 生成用户信息实体
        val userModel = GsonUtils.createGson().fromJson(data, UserModel::class.java).apply {
            this@apply.extension = data
        }

        // The user is set before the reports and checks below, which read it.
        this.mCurrentUser = userModel
        Logger.debug("Current Login Account : $mCurrentUser")

        this.mCurrentUser?.apply {
            // Register is reported only for newly registered accounts; login, retention and active
            // reports go out on every login.
            if (this.isNewUserRegister) {
                // 上报注册数据
                ImplSdk.reportRegister(this.uid, this.userName)
            }
            // 上报登录、留存、活跃数据
            ImplSdk.reportLogin(this.uid, this.userName)
            ImplSdk.reportRetention(this.uid, this.userName)
            ImplSdk.reportActive()

            val user = this
            ThreadCoroutineScopeUtils.runOnIOThread({
                // An empty mobileToken falls back to sid as the stored token.
                val token = if (TextUtils.isEmpty(user.mobileToken)) user.sid else user.mobileToken
                // An account already stored under the same user name is updated in place.
                // Otherwise a new record is built, with uid converted to a Long id, so uid must be
                // numeric.
                val ormUser = UserOrmController.queryUser(user.userName)
                    ?.apply {
                        Logger.debug("本地存在用户数据 , 更新 token、password、date、autoLogin等数据")
                        this.username = user.userName
                        this.password = password
                        this.token = token
                        this.method = user.loginMethod
                        this.isAutoLogin = user.isAutoLogin
                    } ?: OrmUser(
                    id = user.uid.toLong(),
                    username = user.userName,
                    password = password,
                    token = token,
                    method = user.loginMethod,
                    isAutoLogin = user.isAutoLogin
                )
                // This timestamp is what login sorts on to pick the most recent account.
                ormUser.date = System.currentTimeMillis()
                UserOrmController.saveUser(ormUser)
                Logger.debug("用户保存成功")
            })

            // The check runs right away and does not wait for the IO save above.
            checkAccountState()
        }
    }

    /**
     * 检查账号状态
     */
    internal fun checkAccountState() {
        // Checks run in order: real-name first, then mobile binding, then the login result. For
        // example, a verified user with bindMobile false sees the binding tip and is not yet
        // reported as logged in.
        this.mCurrentUser?.apply {
            val isRealNameVerified = this.isRealNameVerified
            Logger.debug("是否已经实名 : $isRealNameVerified")
            if (!isRealNameVerified) {
                UIController.showRealName(RealNameOperationType.Login)
            } else if (!bindMobile) {
                UIController.showTipBindingMobile(MobileBindOperationType.Login)
            } else {
                dispatchLoginResult()
            }
        } ?: run {
            // Without a current user the login fails with COM_LOGIN_FAIL.
            Logger.error("当前用户信息为空，无法检查登录状态")
            notifyError(PlatformCode.COM_LOGIN_FAIL, "当前用户信息为空")
        }
    }
}
