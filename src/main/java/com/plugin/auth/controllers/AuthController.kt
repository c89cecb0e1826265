/*
 * Runs a one-tap phone-number login through PhoneNumberAuthHelper. init first records whether the
 * process runs in an isulad container, then builds and configures the helper, starts the
 * environment check and preloads the login page. show installs the token, UI-click and event
 * listeners and opens the page, and dismiss closes it. Both show and dismiss depend on the
 * volatile fields, so they refuse to act until init's check callback has set environmentSupported.
 * buildAuthUIConfig turns AuthConfig into page settings, placing elements at offsets taken from
 * the logo height. An optional extension layout posts AuthEvent messages through EventFactory, and
 * show's subscriber forwards them to ILoginCallback.
 */
package com.plugin.auth.controllers

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PnsLoggerHandler
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import com.plugin.auth.interfaces.IInitCallback
import com.plugin.auth.interfaces.ILoginCallback
import com.plugin.auth.models.AlertConfig
import com.plugin.auth.models.AuthConfig
import com.plugin.auth.models.AuthEvent
import com.plugin.auth.models.AuthEventCode
import com.plugin.auth.models.AuthResultModel
import com.plugin.auth.models.LoginButtonConfig
import com.plugin.auth.models.LogoConfig
import com.plugin.auth.models.NavigationConfig
import com.plugin.auth.models.NumberConfig
import com.plugin.auth.models.OtherLoginMethodConfig
import com.plugin.auth.models.SloganConfig
import com.plugin.auth.models.TreatyConfig
import com.plugin.auth.utils.Logger
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.mobile.controllers.MobileController
import java.io.File

/**
 * Singleton, so one config, one helper and one support flag are shared by every caller in the
 * process; calling init again replaces the config and helper.
 */
object AuthController {


    /**
     * 是否处于支持环境
     */
    @Volatile
    internal var environmentSupported = false

    /**
     * 认证授权登录配置
     */
    @Volatile
    private var mAuthConfig: AuthConfig? = null

    /**
     * 阿里云授权登录实例
     */
    @Volatile
    private var mAuthHelper: PhoneNumberAuthHelper? = null

    /**
     * 判断当前是否运行在 Harmony 设备上的模拟器
     */
    @Volatile
    private var runningOnHarmonyDevice = false

    /**
     * 判断是否支持当前环境
     */
    fun isEnvironmentSupported(): Boolean {
        // 环境正常，但是运行在 Harmony 设备上的模拟器
        if (runningOnHarmonyDevice) {
            // The container check overrides the SDK result, so a process inside an isulad
            // container is reported as unsupported even after init has set environmentSupported to
            // true.
            return false;
        }
        // 未运行在 Harmony 设备上的模拟器，返回环境检测结果
        return environmentSupported;
    }

    /**
     * 判断当前是否运行在 Harmony 设备上的模拟器
     *
     * 基于 Linux 内核的操作系统提供了一个路径 /proc/self/cgroup，
     * 这个路径存储了当前进程所属的 cgroup 信息。通过读取这个文件，可以检测你的应用程序当前运行的环境（isulad容器还是其他容器)：
     * * 读取文件并检查是否存在字符串 isulad。
     * * 存在则返回 true；不存在或文件不可读则返回 false。
     */
    fun checkRunningOnHarmonyDevice(): Boolean {
        // Any exception, such as a missing file or a denied read, is caught and gives false, so
        // the check reports a non-Harmony environment wherever the file cannot be read.
        return try {
            // Each process sees its own cgroup file here, so the result describes the container of
            // the running app.
            val file = File("/proc/self/cgroup")
            // readText loads the whole file into memory as one string and decodes it as UTF-8; the
            // file is short, so a single read is enough.
            val content = file.readText()
            // A plain substring match is used, so the text anywhere in any line of the file is
            // enough to return true.
            content.contains("isulad")
        } catch (e: Exception) {
            // 文件不存在或不可读
            false
        }
    }

    /**
     * 关闭登录授权界面
     */
    fun dismiss() {
        // Logs the current config and helper so that a rejected dismiss can be traced back to init
        // never having run or never having succeeded.
        Logger.debug("dismiss --> AuthConfig : $mAuthConfig , AuthHelper : $mAuthHelper")
        // 判断支持
        if (!isEnvironmentSupported()) {
            // No callback is taken here, so when dismiss is rejected the only sign is this error
            // log.
            Logger.error("Dismiss Failed , 不支持阿里云手机号授权登录")
            return
        }
        // 判断是否初始化
        val helper = mAuthHelper
        // A local copy is read once, so the lambda posted to the UI thread keeps a non-null helper
        // even if mAuthHelper is replaced later.
        if (helper == null) {
            Logger.error("Dismiss Failed , 不存在 AuthHelper 实例")
            return
        }
        // 在主线程中执行
        ThreadCoroutineScopeUtils.runOnUIThread {
            // 关闭登录授权页面
            quitLoginPage(helper)
        }
    }

    /**
     * 初始化
     * @param activity
     * @param secretInfo 授权信息
     * @param authConfig 认证授权登录配置
     * @param listener  初始化回调
     */
    fun init(activity: Activity, secretInfo: String, authConfig: AuthConfig, listener: IInitCallback) {
        // 是否运行在 Harmony 设备上的模拟器
        this.runningOnHarmonyDevice = checkRunningOnHarmonyDevice()
        // 初始化配置
        this.mAuthConfig = authConfig

        // The secret is masked in the log. The config is logged in full, so its toString output
        // ends up in debug logs.
        Logger.debug("init --> SecretInfo : ****** , AuthConfig : $mAuthConfig , runningOnHarmonyDevice : $runningOnHarmonyDevice")
        // 判断配置
        val config = mAuthConfig
        if (config == null) {
            listener.onFailed("Init Failed , 配置参数异常")
            return
        }
        // 阿里云授权登录实例
        val helper: PhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(
            activity.applicationContext,
            object : TokenResultListener {
                // Init failures pass the raw SDK message to the listener without parsing it.
                override fun onTokenFailed(message: String) {
                    Logger.debug("init onTokenFailed , $message")
                    listener.onFailed(message)
                }

                override fun onTokenSuccess(message: String?) {
                    // The JSON from the SDK is parsed into a TokenRet, and only its code and msg
                    // are used in this listener.
                    val ret: TokenRet = TokenRet.fromJson(message);
                    Logger.debug("init onTokenSuccess ,  $message , $ret")
                    // The code string is converted with toInt, which throws NumberFormatException
                    // for non-numeric text. Codes not listed below match no branch, so the
                    // listener gets no callback for them.
                    when (ret.code.toInt()) {
                        600024 -> {
                            // 终端环境支持认证，但检测到模拟器，故不支持
                            if (MobileController.isSimulator()) {
                                listener.onFailed("Init Failed , 终端支持认证，但检测到模拟器，故不支持")
                            } else {
                                // This is the only assignment to true in this object, and no code
                                // here sets it back to false. A later init that fails therefore
                                // leaves an earlier true value in place.
                                environmentSupported = true
                                listener.onInitSuccess()
                            }
                        }

                        // A blank SDK msg falls back to the fixed text, so the listener always
                        // receives a non-empty reason.
                        600008 -> listener.onFailed(getMessageOrDefault(ret.msg, "蜂窝网络未开启"))
                        600025 -> listener.onFailed(getMessageOrDefault(ret.msg, "终端环境检测失败（终端不支持 / 参数错误）"))
                    }
                }
            })

        // 授权信息
        helper.setAuthSDKInfo(secretInfo)
        // SDK日志输出
        helper.reporter.setLoggerHandler(object : PnsLoggerHandler {
            // Bridges the SDK's log levels to Logger, so SDK output follows the plugin's own
            // logging setup.
            override fun debug(s: String) {
                Logger.debug(s)
            }

            override fun error(s: String) {
                Logger.error(s)
            }

            override fun info(s: String) {
                Logger.info(s)
            }

            // Monitor output has no level of its own in Logger, so it is routed to debug.
            override fun monitor(s: String) {
                Logger.debug(s)
            }

            override fun verbose(s: String) {
                Logger.verbose(s)
            }

            override fun warning(s: String) {
                Logger.warn(s)
            }
        })

        // 日志上报
        helper.reporter.setUploadEnable(true)
        // Logging is switched on only after the handler above is installed, so the SDK's output
        // goes to Logger from the start.
        helper.reporter.setLoggerEnable(true)
        // 授权页返回键行为
        helper.closeAuthPageReturnBack(true)
        // 横屏时保持授权页全屏
        helper.keepAuthPageLandscapeFullSreen(true)
        // 设置授权白天模式
        helper.setAuthPageUseDayLight(true)
        // 用户控制返回是否由用户触发，SDK不自动关闭授权页
        helper.userControlAuthPageCancel()
        // 隐私协议默认勾选
        helper.setProtocolChecked(true)
        // 授权扩大勾选
        helper.expandAuthPageCheckedScope(true)
        // 检测当前环境是否支持一键登录
        helper.checkEnvAvailable(2)
        // 赋值授权登录实例
        this.mAuthHelper = helper

        // 是否存在实例
        val authHelper = this.mAuthHelper
        if (authHelper == null) {
            listener.onFailed("Init Failed , 不存在 AuthHelper 实例")
            return
        }

        // 设置授权登录页面配置
        authHelper.setAuthUIConfig(buildAuthUIConfig(activity, authHelper, config))
        // 加速拉起授权登录页面
        authHelper.accelerateLoginPage(config.overdueTimeMills, object : PreLoginResultListener {
            // A failed preload is only logged and does not call the init listener; show still
            // calls getLoginToken, which can succeed or report its own failure.
            override fun onTokenFailed(message: String?, detail: String?) {
                Logger.debug("accelerateLoginPage onTokenFailed ,  $message , $detail")
            }

            override fun onTokenSuccess(message: String?) {
                Logger.debug("accelerateLoginPage onTokenSuccess ,  $message")
            }

        })
    }

    /**
     * 判断是否支持当前环境
     */
    fun isSupport(): Boolean {
        // Same result as isEnvironmentSupported, including the override from the container check.
        return isEnvironmentSupported()
    }


    /**
     * 展示授权登录界面
     */
    fun show(activity: Activity, callback: ILoginCallback) {
        // Logging both fields shows at once which guard below rejected the call.
        Logger.debug("show --> AuthConfig : $mAuthConfig , AuthHelper : $mAuthHelper")
        // 判断支持
        if (!isEnvironmentSupported()) {
            // This guard comes before any subscriber or listener is installed, so a rejected show
            // leaves the state from a previous show unchanged.
            callback.onFailed("Show Failed ,不支持阿里云手机号授权登录")
            return
        }

        // 判断配置
        val authConfig = mAuthConfig
        // The config supplies the timeout for getLoginToken below, so show cannot continue without
        // it.
        if (authConfig == null) {
            callback.onFailed("Show Failed , 配置参数异常")
            return
        }

        // 清除所有消息
        EventFactory.clearSubscribers(AuthEvent::class.java)
        // 事件分发
        EventFactory.register(AuthEvent::class.java, object : ISubscriber<AuthEvent> {
            // Subscribers for AuthEvent are cleared just before this one is registered, so only
            // the callback from the latest show receives switch events. Any other event code calls
            // nothing.
            override fun onSubscriber(event: AuthEvent): Boolean {
                when (event.code) {
                    AuthEventCode.SwitchAccountPassLogin -> callback.onAccountPassLogin()
                    AuthEventCode.SwitchPhoneSmsLogin -> callback.onPhoneSmsLogin()
                    AuthEventCode.SwitchWechatLogin -> callback.onWechatLogin()
                }
                return true
            }
        })

        // 是否存在实例
        val helper = mAuthHelper
        // The check runs after the subscriber is registered, so a missing helper returns with that
        // subscriber still in place and the callback is not told of the failure.
        if (helper == null) {
            Logger.error("show Failed , 不存在 AuthHelper 实例")
            return
        }

        // 监听回调
        helper.setAuthListener(object : TokenResultListener {
            // Failures while the page is shown go to onFailed with the raw SDK message.
            override fun onTokenFailed(message: String) {
                Logger.debug("showAuthLogin onTokenFailed ,  $message")
                callback.onFailed(message)
            }

            // This listener receives both page events and the final token, so the code decides
            // which callback runs.
            override fun onTokenSuccess(message: String) {
                Logger.debug("showAuthLogin onTokenSuccess ,  $message")
                // 登录信息
                val ret: TokenRet = TokenRet.fromJson(message)
                // Only one code delivers a token via onAuthLoginSuccess and one signals the page
                // was shown. For example, a result carrying an unlisted code and an empty msg
                // reaches onFailed with the fixed token-failure text.
                when (ret.code.toInt()) {
                    600000 -> {
                        // 账号验证通过
                        callback.onAuthLoginSuccess(ret.toAuthResultModel())
                    }
                    600001 -> {
                        // 授权页成功拉起
                        callback.onShowPage()
                    }
                    600008 -> {
                        // 蜂窝网络未开启
                        callback.onFailed(getMessageOrDefault(ret.msg, "蜂窝网络未开启"))
                    }
                    600025 -> {
                        // 终端环境检测失败（终端不支持 / 参数错误）
                        callback.onFailed(getMessageOrDefault(ret.msg, "终端环境检测失败（终端不支持 / 参数错误）"))
                    }
                    else -> {
                        // 其他授权登录失败
                        callback.onFailed(getMessageOrDefault(ret.msg, "获取 token 失败"))
                    }
                }
            }

        })

        // UI点击监听
        helper.setUIClickListener { code, uiContext, jsonString ->
            handleUIListenerEvent(callback, code, uiContext, jsonString)
        }

        // 在主线程中执行
        activity.runOnUiThread {
            // 唤起授权登录页面
            requestLoginToken(helper, activity, authConfig)
        }

    }

    /**
     * UI点击监听
     */
    private fun handleUIListenerEvent(callback: ILoginCallback, code: String, uiContext: Context?, jsonString: String) {
        // Every UI click code is logged, even those that trigger no callback.
        Logger.debug("UIListener Code : $code , Json : $jsonString")
        // Only the three listed codes are turned into a cancel failure; every other code is only
        // logged.
        when (code) {
            // 以下操作码视为取消登录
            "700000", "700010", "700011" -> {
                callback.onFailed("取消登录")
            }
        }
    }

    /**
     * 唤起授权登录页面，结果返回到 setAuthListener 设置的回调中
     */
    private fun requestLoginToken(helper: PhoneNumberAuthHelper, activity: Activity, authConfig: AuthConfig) {
        // The result is not returned here. The SDK reports it asynchronously to the
        // TokenResultListener that show installed, and overdueTimeMills is passed as the timeout.
        helper.getLoginToken(activity, authConfig.overdueTimeMills)
    }

    /**
     * 关闭登录页面
     */
    private fun quitLoginPage(helper: PhoneNumberAuthHelper) {
        // 关闭登录授权页面
        helper.quitLoginPage()
        // 清空所有事件
        EventFactory.clearSubscribers(AuthEvent::class.java)
    }

    /**
     * 消息为空白时返回默认消息
     */
    private fun getMessageOrDefault(message: String?, defaultMessage: String): String {
        // isNullOrBlank treats null, empty and whitespace-only text alike. For example, "  "
        // returns the default, while " x " is returned unchanged.
        return if (!message.isNullOrBlank()) message else defaultMessage
    }

    /**
     * Copies the SDK result into the plugin's own model. code is converted to Int and requestCode
     * to a String, so callers never handle TokenRet directly.
     */
    private fun TokenRet.toAuthResultModel(): AuthResultModel {
        // The token field is the credential that callers receive through onAuthLoginSuccess.
        return AuthResultModel(
            carrierFailedResultData = this.carrierFailedResultData,
            code = this.code.toInt(),
            msg = this.msg,
            requestId = this.requestId,
            vendorName = this.vendorName,
            token = this.token,
            requestCode = this.requestCode.toString()
        )
    }

    /*************************************************************************************************************  页面配置 */

    /**
     * 设置授权登录页面配置
     */
    private fun buildAuthUIConfig(
        context: Context,
        helper: PhoneNumberAuthHelper,
        config: AuthConfig
    ): AuthUIConfig {
        // 移除自定义配置
        helper.removeAuthRegisterViewConfig()
        // Removing earlier custom views and XML configs first means a repeated init does not stack
        // a second extension layout on the page.
        helper.removeAuthRegisterXmlConfig()

        // 重置配置
        val builder: AuthUIConfig.Builder = AuthUIConfig.Builder()
        // 屏幕配置
        applyScreenConfig(config, builder)
        // 状态栏
        applyStatusBarConfig(builder)
        // 导航栏
        applyNavigationConfig(config.navigationConfig, builder)
        // LOGO
        applyLogoConfig(config.logoConfig, builder)
        // 标语
        applySloganConfig(config.sloganConfig, builder)
        // 号码
        applyNumberConfig(config.numberConfig, config.logoConfig, builder)
        // 登录按钮
        applyLoginButtonConfig(config.loginButtonConfig, config.logoConfig,builder)
        // 阅读协议
        applyTreatyConfig(config.treatyConfig, config.alertConfig, config.logoConfig,builder)
        // 其他登录方式
        applyOtherLoginMethodConfig(context,config.otherLoginMethodConfig, helper, builder)

        // 创建授权页配置
        return builder.create()
    }

    /**
     * 应用屏幕配置
     */
    private fun applyScreenConfig(config: AuthConfig, builder: AuthUIConfig.Builder) {
        // Full screen is used only when both sizes are 0. With width 300 and height 0, dialog mode
        // is chosen and the dialog height is set to 0.
        val fullScreen: Boolean = config.screenHeight == 0 && config.screenWidth == 0;
        // Logging the mode makes it easy to see which branch a given config took.
        Logger.debug("是否全屏页面 : $fullScreen")

        // 屏幕方向配置
        builder.setScreenOrientation(config.screenOrientation)
        // 非全屏时使用弹窗模式
        if (!fullScreen) {
            // Dialog settings apply only in dialog mode. A tap on the mask does not close the
            // page, and the dialog is kept away from the bottom edge.
            builder
                // 弹窗宽度
                .setDialogWidth(config.screenWidth)
                // 弹窗高度
                .setDialogHeight(config.screenHeight)
                // 是否支持点击蒙层触发关闭授权页
                .setTapAuthPageMaskClosePage(false)
                // 弹窗背景透明度 0-1
                .setDialogAlpha(0f)
                // 弹窗是否显示在底部
                .setDialogBottom(false)
        }

        // 背景图片文件路径
        if (config.screenBackgroundPath.isNotEmpty()) {
            // An empty path keeps the SDK's default page background.
            builder.setPageBackgroundPath(config.screenBackgroundPath)
        }

        // 横屏时弹窗水平偏移
        if (config.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The fixed horizontal offset of 20 is set only for exact
            // SCREEN_ORIENTATION_LANDSCAPE, not for other landscape constants.
            builder.setDialogOffsetX(20)
        }
    }

    /**
     * 应用状态栏配置
     */
    private fun applyStatusBarConfig(builder: AuthUIConfig.Builder) {
        // The status bar is always hidden and transparent, whatever the config says, and the
        // layout flags let the page draw under the system bars.
        builder
            // 状态栏是否隐藏
            .setStatusBarHidden(true)
            // 状态栏颜色
            .setStatusBarColor(Color.TRANSPARENT)
            // WebView状态栏颜色
            .setWebViewStatusBarColor(Color.TRANSPARENT)
            // 状态栏UI标志：全屏布局
            .setStatusBarUIFlag(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
            // 状态栏白底黑字,与 setStatusBarUIFlag 联用
            .setLightColor(false)
    }

    /**
     * 应用导航栏配置
     */
    private fun applyNavigationConfig(config: NavigationConfig, builder: AuthUIConfig.Builder) {
        // 是否显示导航栏
        if (config.isShowNavigation) {
            // When the navigation bar is shown, its background stays transparent and its return
            // button stays hidden, so only the title text comes from the config.
            builder
                // 是否显示导航栏
                .setNavHidden(false)
                // 导航栏背景色
                .setNavColor(Color.TRANSPARENT)
                // 导航栏标题
                .setNavText(config.text)
                // 导航栏标题文字颜色
                .setNavTextColor(config.textColor)
                // 导航栏标题文字大小 单位DP
                .setNavTextSizeDp(config.textSize)
                // 导航栏标题文字样式
                .setNavTypeface(config.textStyle)
                // 隐藏导航栏返回按钮
                .setNavReturnHidden(true)
        } else {
            // When the navigation bar is hidden, none of the text settings are applied.
            builder.setNavHidden(true)
        }

    }

    /**
     * 应用LOGO配置
     */
    private fun applyLogoConfig(config: LogoConfig, builder: AuthUIConfig.Builder) {
        // 未配置LOGO时隐藏
        if (config.resource.isEmpty()) {
            // An empty resource hides the logo, but logoConfig.height is still used for the
            // offsets of the number, the button and the privacy row.
            builder.setLogoHidden(true)
        } else {
            builder
                // LOGO是否隐藏
                .setLogoHidden(false)
                // 设置 logo 图片
                .setLogoImgPath(config.resource)
                // logo的缩放类型
                .setLogoScaleType(ImageView.ScaleType.CENTER_INSIDE)
            // logo 宽度
            if (config.width > 0) {
                // Width and height are set only when positive; 0 or a negative value leaves the
                // SDK default size.
                builder.setLogoWidth(config.width)
            }
            // Logo高度 单位dp
            if (config.height > 0) {
                // This height is set only when positive, but the offsets in the later methods add
                // the raw value, negative values included.
                builder.setLogoHeight(config.height)
            }
            // logo相对于标题栏底部偏移量OffsetY的顶对齐，单位dp
            builder.setLogoOffsetY(0)
            // logo相对于授权页面底部的OffsetY_B底对齐
            builder.setLogoOffsetY_B(0)
        }
    }

    /**
     * 应用标语配置
     */
    private fun applySloganConfig(config: SloganConfig, builder: AuthUIConfig.Builder) {
        // 标语是否隐藏
        if (config.text.isEmpty()) {
            // An empty slogan text hides the slogan, and the color settings are skipped in that
            // case.
            builder.setSloganHidden(true)
        } else {
            builder
                // 标语是否隐藏
                .setSloganHidden(false)
                // 标语文字
                .setSloganText(config.text)
                // 标语文字大小 单位DP
                .setSloganTextSizeDp(0)
                // 标语文字颜色
                .setSloganTextColor(config.textColor)
        }
        // The offset is applied whether or not the slogan is shown.
        builder
            // 标语相对于标题栏底部偏移量OffsetY的顶对齐，单位dp
            .setSloganOffsetY(0)
    }

    /**
     * 应用号码配置
     */
    private fun applyNumberConfig(config: NumberConfig, logoConfig: LogoConfig, builder: AuthUIConfig.Builder) {
        // The number sits 10 dp below the logo height. For example, a logo height of 80 puts it at
        // offset 90, and a height of 0 puts it at 10.
        builder
            // 设置手机号码的文字颜色
            .setNumberColor(config.textColor)
            // 设置手机号码文字大小 单位DP
            .setNumberSizeDp(config.textSize)
            // 号码相对于标题栏底部offY的顶对齐，单位dp
            .setNumFieldOffsetY(logoConfig.height + 10)
            // 号码布局居中
            .setNumberLayoutGravity(Gravity.CENTER)
    }

    /**
     * 应用登录按钮配置
     */
    private fun applyLoginButtonConfig(config: LoginButtonConfig, logoConfig: LogoConfig, builder: AuthUIConfig.Builder) {
        // The button sits at logo height plus 60, so with a logo height of 80 it is at 140, which
        // is 50 dp below the number.
        builder
            // 登录按钮文案
            .setLogBtnText(config.text)
            // 登录按钮文字颜色
            .setLogBtnTextColor(config.textColor)
            // 登录按钮文字大小 单位DP
            .setLogBtnTextSizeDp(config.textSize)
            // 登录按钮相对于标题栏底部offY的顶对齐，单位dp
            .setLogBtnOffsetY(logoConfig.height + 60)
            // 登录按钮水平居中
            .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)

        // 登录按钮宽度：单位dp
        if (config.width > 0) {
            // Button width and height fall back to SDK defaults unless they are positive.
            builder.setLogBtnWidth(config.width)
        }
        // 登录按钮高度：单位dp
        if (config.height > 0) {
            builder.setLogBtnHeight(config.height)
        }
        // 登录按钮背景图片资源文件路径
        if (config.backgroundPath.isNotEmpty()) {
            // The background path is set only when it is non-empty, so an empty path keeps the
            // SDK's default button background.
            builder.setLogBtnBackgroundPath(config.backgroundPath)
        }
    }

    /**
     * 应用阅读协议配置
     */
    private fun applyTreatyConfig(treatyConfig: TreatyConfig,alertConfig: AlertConfig, logoConfig: LogoConfig, builder: AuthUIConfig.Builder) {
        // 用户协议
        if (treatyConfig.userTreatyUrl.isNotEmpty()) {
            // Each agreement link is added only when its URL is non-empty, so a config with
            // neither URL shows only the carrier agreement.
            builder.setAppPrivacyOne("《用户协议》", treatyConfig.userTreatyUrl)
        }
        // 隐私协议
        if (treatyConfig.privacyTreatyUrl.isNotEmpty()) {
            // The second agreement slot is filled independently, so it can appear even when the
            // first URL is empty.
            builder.setAppPrivacyTwo("《隐私协议》", treatyConfig.privacyTreatyUrl)
        }
        // The privacy row is placed at logo height plus 120, so with a logo height of 80 it is at
        // 200, below the button at 140.
        builder
            // 醒目弹窗协议栏运营商协议字体颜色
            .setPrivacyAlertOperatorColor(treatyConfig.textColor)
            // 协议名称和条款颜色
            .setAppPrivacyColor(treatyConfig.textColor, treatyConfig.highLightTextColor)
            // 授权页隐私栏运营商协议字体颜色
            .setPrivacyOperatorColor(treatyConfig.highLightTextColor)
            // 隐私状态：不选中
            .setPrivacyState(false)
            // 显示隐私栏checkbox
            .setCheckboxHidden(false)
            // 运营商协议名称前缀
            .setVendorPrivacyPrefix("《")
            // 运营商协议名称后缀
            .setVendorPrivacySuffix("》")
            // 隐藏登录按钮下方的toast
            .setLogBtnToastHidden(true)
            // 设置隐私与运营商协议栏Gravity
            .setProtocolGravity(Gravity.START)
            // 设置隐私与运营商协议栏Gravity
            .setProtocolLayoutGravity(Gravity.START)
            // 协议层的文字大小 单位DP
            .setPrivacyTextSizeDp(treatyConfig.textSize)
            // 协议层确定的offY 单位dp
            .setPrivacyOffsetY(logoConfig.height+120)

        // 自定义uncheck图片资源Path
        if (treatyConfig.unSelectedDrawable.isNotEmpty()) {
            // The custom checkbox images are set only for non-empty paths; otherwise the SDK's
            // default checkbox images remain.
            builder.setUncheckedImgPath(treatyConfig.unSelectedDrawable)
        }
        // 自定义check图片资源Path
        if (treatyConfig.selectedDrawable.isNotEmpty()) {
            builder.setCheckedImgPath(treatyConfig.selectedDrawable)
        }

        // 醒目弹窗
        builder
            // 醒目弹窗是否展示
            .setPrivacyAlertIsNeedShow(true)
            // 醒目弹窗确认后是否自动登录
            .setPrivacyAlertIsNeedAutoLogin(true)
            // 醒目弹窗是否显示蒙层
            .setPrivacyAlertMaskIsNeedShow(true)
            // 点击阴影区域关闭协议弹窗
            .setTapPrivacyAlertMaskCloseAlert(false)
            // 醒目弹窗圆角数组:长度必须是4，分别对应四个圆角的弧度
            .setPrivacyAlertCornerRadiusArray(intArrayOf(10, 10, 10, 10))
            // 醒目弹窗居中
            .setPrivacyAlertAlignment(Gravity.CENTER)
            // 弹窗宽度 单位DP
            .setPrivacyAlertWidth(alertConfig.width)
            // 弹窗高度 单位DP
            .setPrivacyAlertHeight(alertConfig.height)
            // 背景透明度 0-1
            .setPrivacyAlertMaskAlpha(0.5f)
            // 标题文字
            .setPrivacyAlertTitleContent("温馨提示")
            // 标题颜色
            .setPrivacyAlertTitleColor(alertConfig.textColor)
            // 标题文字字号
            .setPrivacyAlertTitleTextSize(18)
            // 内容字体大小
            .setPrivacyAlertContentTextSize(12)
            // 协议内容字体居中
            .setPrivacyAlertContentAlignment(Gravity.CENTER)
            // 协议内容大小,单位sp
            .setPrivacyAlertContentTextSize(alertConfig.textSize)
            // 协议内容字体两侧间距,单位dp
            .setPrivacyAlertContentHorizontalMargin(10)
        // 醒目弹窗按钮背景
        if (alertConfig.backgroundPath.isNotEmpty()) {
            // The alert button background is set only when its path is non-empty. The button's
            // size and text settings below are fixed and do not come from the config.
            builder.setPrivacyAlertBtnBackgroundImgPath(alertConfig.backgroundPath)
        }
        // These values are constants, so only the alert's width, height, title color, content size
        // and button background vary with the config.
        builder
            // 按钮字体大小
            .setPrivacyAlertBtnTextSize(12)
            // 按钮宽度
            .setPrivacyAlertBtnWidth(160)
            // 按钮高度
            .setPrivacyAlertBtnHeigth(35)
            // 按钮字体颜色
            .setPrivacyAlertBtnTextColor(Color.WHITE)
            // 关闭按钮图片资源Path
            .setPrivacyAlertCloseImagPath("auth_close_a7a7ac")
            // 关闭按钮宽度
            .setPrivacyAlertCloseImgWidth(20)
            // 关闭按钮高度
            .setPrivacyAlertCloseImgHeight(20)
    }

    /**
     * 应用其他登录方式配置
     *
     */
    private fun applyOtherLoginMethodConfig(context: Context, config: OtherLoginMethodConfig, helper: PhoneNumberAuthHelper, builder: AuthUIConfig.Builder) {
        // 其他方式登录：是否显示更换登录方式布局
        val hasAnyOther: Boolean = config.isShowWechatLogin || config.isShowMobileSmsLogin || config.isShowAccountLogin
        // When no alternative login is enabled, no extension layout is added and the switch
        // control stays hidden.
        Logger.debug("hasAnyOther : $hasAnyOther")
        // 其他方式登录
        if (hasAnyOther) {
            // 创建 XML & 动态 配置构造类
            val xmlConfigBuilder = AuthRegisterXmlConfig.Builder()
            // 延伸布局配置：设置需要添加到授权页控件(xml文件名)
            xmlConfigBuilder.setLayout(
                // 加载XML文件ID
                ResourceHelper.loadLayoutId(context, "auth_layout_extends"),
                // 动态配置构造
                object : AbstractPnsViewDelegate() {

                    /**
                     * 布局创建完成
                     */
                    override fun onViewCreated(view: View) {
                        // The cast expects the root view to have FrameLayout parameters and throws
                        // ClassCastException otherwise. The 260 dp top margin is converted to
                        // pixels for the device.
                        val rootParams: FrameLayout.LayoutParams = view.layoutParams as FrameLayout.LayoutParams
                        rootParams.topMargin = DimensionsUtils.dp2px(context,260)
                        // The root fills the rest of the page below its top margin.
                        rootParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                        view.layoutParams = rootParams

                        // 获取布局内的元素ID
                        val viewTitleLeft: View = view.findViewById(ResourceHelper.loadViewId(context, "view_title_left"))
                        // View ids are looked up by name at runtime. A missing id makes
                        // findViewById return null, which fails on assignment to these non-null
                        // types.
                        val tvTitle: AppCompatTextView = view.findViewById(ResourceHelper.loadViewId(context, "tv_title"))
                        val viewTitleRight: View = view.findViewById(ResourceHelper.loadViewId(context, "view_title_right"))
                        // 标题显示或隐藏
                        listOf(viewTitleLeft, tvTitle, viewTitleRight).forEach {
                            // The two side views and the title are shown or hidden together, so a
                            // hidden title leaves no lines behind.
                            it.visibility = if (config.isShowTitle) View.VISIBLE else View.GONE
                        }
                        // 设置标题
                        if (config.isShowTitle) {
                            // The side views take the title text color as their background color.
                            tvTitle.text = config.titleText
                            tvTitle.setTextColor(config.titleTextColor)
                            viewTitleLeft.setBackgroundColor(config.titleTextColor)
                            viewTitleRight.setBackgroundColor(config.titleTextColor)
                        }

                        // 元素容器
                        val containerContent: ConstraintLayout = view.findViewById(ResourceHelper.loadViewId(context, "container_content"))
                        // 手机号登录
                        val containerMobileSms: LinearLayoutCompat = view.findViewById(ResourceHelper.loadViewId(context, "container_mobile_sms_login"))
                        val imgMobileSms: AppCompatImageView = view.findViewById(ResourceHelper.loadViewId(context, "img_mobile_sms_login"))
                        val tvMobileSms: AppCompatTextView = view.findViewById(ResourceHelper.loadViewId(context, "tv_mobile_sms_login"))
                        val viewSplitOne: View = view.findViewById(ResourceHelper.loadViewId(context, "view_split_one"))

                        // 账号
                        val containerAccount: LinearLayoutCompat = view.findViewById(ResourceHelper.loadViewId(context, "container_account_login"))
                        val imgAccount: AppCompatImageView = view.findViewById(ResourceHelper.loadViewId(context, "img_account_login"))
                        val tvAccount: AppCompatTextView = view.findViewById(ResourceHelper.loadViewId(context, "tv_account_login"))
                        val viewSplitTwo: View = view.findViewById(ResourceHelper.loadViewId(context, "view_split_two"))

                        // 微信
                        val containerWechat: LinearLayoutCompat = view.findViewById(ResourceHelper.loadViewId(context, "container_wechat_login"))
                        val imgWechat: AppCompatImageView = view.findViewById(ResourceHelper.loadViewId(context, "img_wechat_login"))
                        val tvWechat: AppCompatTextView = view.findViewById(ResourceHelper.loadViewId(context, "tv_wechat_login"))

                        // 调整容器约束（标题下方填充至底部）
                        val containerContentParams: ConstraintLayout.LayoutParams = containerContent.layoutParams as ConstraintLayout.LayoutParams
                        // The content container is constrained from below the title to the bottom
                        // of the parent, so it fills the space under the title.
                        containerContentParams.topToBottom = tvTitle.id
                        containerContentParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        containerContentParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        containerContentParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        containerContent.layoutParams = containerContentParams

                        // 显示或隐藏 手机登录容器
                        containerMobileSms.visibility = if (config.isShowMobileSmsLogin) View.VISIBLE else View.GONE
                        // 显示或隐藏 账号登录容器
                        containerAccount.visibility = if (config.isShowAccountLogin) View.VISIBLE else View.GONE
                        // 显示或隐藏 微信登录容器
                        containerWechat.visibility = if (config.isShowWechatLogin) View.VISIBLE else View.GONE

                        // 容器最终排序
                        val loginMethodList: ArrayList<View> = ArrayList()
                        // The list keeps the fixed order SMS, account, WeChat and contains only
                        // the enabled entries, so hidden containers take no part in the chain.
                        if (config.isShowMobileSmsLogin) {
                            loginMethodList.add(containerMobileSms)
                        }
                        if (config.isShowAccountLogin) {
                            loginMethodList.add(containerAccount)
                        }
                        if (config.isShowWechatLogin) {
                            loginMethodList.add(containerWechat)
                        }
                        // Builds a horizontal chain. For example, with SMS and WeChat enabled, SMS
                        // starts at the parent and ends at WeChat's start, while WeChat starts at
                        // SMS's end and ends at the parent.
                        for (i in 0 until loginMethodList.size) {
                            val item = loginMethodList[i]
                            val params: ConstraintLayout.LayoutParams = item.layoutParams as ConstraintLayout.LayoutParams
                            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            // The first entry is tied to the parent's start, and each later entry
                            // to the previous entry's end.
                            if (i == 0) {
                                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            } else {
                                params.startToEnd = loginMethodList[i - 1].id
                            }
                            if (i == loginMethodList.size - 1) {
                                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            } else {
                                // Each entry except the last is tied to the next entry's start,
                                // which closes the chain in both directions.
                                params.endToStart = loginMethodList[i + 1].id
                            }
                            item.layoutParams = params
                        }


                        // 事件监听
                        containerMobileSms.setOnClickListener(this::switchPhoneSmsLoginOnClickListener)
                        // Listeners are set on all three containers, but containers marked GONE
                        // cannot be tapped.
                        containerAccount.setOnClickListener(this::switchAccountPassLoginOnClickListener)
                        containerWechat.setOnClickListener(this::switchWechatLoginOnClickListener)

                        // 配置手机号登录
                        if (config.isShowMobileSmsLogin) {
                            // The drawable is resolved by name. An empty name hides the icon and
                            // keeps the text, which still gets its color.
                            if (config.mobileSmsLoginDrawable.isNotEmpty()) {
                                imgMobileSms.setImageResource(ResourceHelper.loadDrawableId(context,config.mobileSmsLoginDrawable))
                                imgMobileSms.scaleType = ImageView.ScaleType.CENTER_CROP
                                imgMobileSms.setPadding(0, 0, 0, 0)
                            } else {
                                imgMobileSms.visibility = View.GONE
                            }
                            tvMobileSms.setTextColor(config.mobileSmsLoginTextColor)
                        } else {
                            // Icons of disabled entries are hidden as well, though their
                            // containers are already GONE.
                            imgMobileSms.visibility = View.GONE
                        }

                        // 配置账号登录
                        if (config.isShowAccountLogin) {
                            if (config.accountLoginDrawable.isNotEmpty()) {
                                imgAccount.setImageResource(ResourceHelper.loadDrawableId(context,config.accountLoginDrawable))
                                imgAccount.scaleType = ImageView.ScaleType.CENTER_CROP
                                imgAccount.setPadding(0, 0, 0, 0)
                            } else {
                                imgAccount.visibility = View.GONE
                            }
                            tvAccount.setTextColor(config.accountLoginTextColor)
                        } else {
                            imgAccount.visibility = View.GONE
                        }

                        // 配置微信登录
                        if (config.isShowWechatLogin) {
                            if (config.wechatLoginDrawable.isNotEmpty()) {
                                imgWechat.setImageResource(ResourceHelper.loadDrawableId(context,config.wechatLoginDrawable))
                                imgWechat.scaleType = ImageView.ScaleType.CENTER_CROP
                                imgWechat.setPadding(0, 0, 0, 0)
                            } else {
                                imgWechat.visibility = View.GONE
                            }
                            tvWechat.setTextColor(config.wechatLoginTextColor)
                        } else {
                            imgWechat.visibility = View.GONE
                        }

                        // 配置分割线
                        if (config.isShowSplitLine) {
                            // A split line appears only between two adjacent enabled entries. Line
                            // one sits between SMS and account, line two between account and
                            // WeChat, so SMS and WeChat without account hide both lines.
                            if (config.isShowMobileSmsLogin and config.isShowAccountLogin) {
                                viewSplitOne.visibility = View.VISIBLE
                                viewSplitOne.setBackgroundColor(config.splitLineColor)
                            } else {
                                viewSplitOne.visibility = View.GONE
                            }
                            if (config.isShowAccountLogin and config.isShowWechatLogin) {
                                viewSplitTwo.visibility = View.VISIBLE
                                viewSplitTwo.setBackgroundColor(config.splitLineColor)
                            } else {
                                viewSplitTwo.visibility = View.GONE
                            }
                        } else {
                            viewSplitOne.visibility = View.GONE
                            viewSplitTwo.visibility = View.GONE
                        }
                    }

                    /**
                     * 使用手机号登录
                     */
                    private fun switchPhoneSmsLoginOnClickListener(view: View) {
                        // Each tap posts an AuthEvent, and the subscriber that show registered
                        // maps it to the matching ILoginCallback method.
                        EventFactory.sendMessage(AuthEvent(AuthEventCode.SwitchPhoneSmsLogin))
                    }

                    /**
                     * 使用账号密码登录
                     */
                    private fun switchAccountPassLoginOnClickListener(view: View) {
                        EventFactory.sendMessage(AuthEvent(AuthEventCode.SwitchAccountPassLogin))
                    }

                    /**
                     * 使用微信登录
                     */
                    private fun switchWechatLoginOnClickListener(view: View) {
                        EventFactory.sendMessage(AuthEvent(AuthEventCode.SwitchWechatLogin))
                    }

                }
            )
            // 添加延伸布局配置
            helper.addAuthRegisterXmlConfig(xmlConfigBuilder.build())
        }
        // 其他方式登录开关
        builder.setSwitchAccHidden(!hasAnyOther)
    }

}
