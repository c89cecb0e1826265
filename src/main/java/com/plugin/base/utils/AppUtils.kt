/*
 * Checks whether WeChat or QQ is installed by package name and opens WeChat, a QQ chat or the
 * dialer through intents. Every start catches ActivityNotFoundException and logs it instead of
 * throwing, so a missing target app leaves the caller on its current screen.
 */
package com.plugin.base.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * 第三方 App（微信、QQ、拨号）的安装检测与跳转。
 */
object AppUtils {

    private const val WECHAT_PACKAGE = "com.tencent.mm"
    private const val QQ_PACKAGE = "com.tencent.mobileqq"

    fun isWeChatInstalled(context: Context): Boolean = isInstalled(context, WECHAT_PACKAGE)

    fun isQQInstalled(context: Context): Boolean = isInstalled(context, QQ_PACKAGE)

    /**
     * 打开微信。account 为要关注的公众号，微信没有按名称打开公众号的公开入口，调用方先把它复制到剪贴板。
     */
    fun jumpToWeChat(activity: Activity, account: String = "") {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // entry, which serves as the install check here.
        val intent = activity.packageManager.getLaunchIntentForPackage(WECHAT_PACKAGE)
        if (intent == null) {
            Logger.warn("未安装微信 , $account")
            return
        }
        // NEW_TASK makes WeChat open in its own task rather than on top of this activity's task.
        start(activity, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** 打开与该 QQ 号的会话。 */
    fun jumpToQQ(activity: Activity, qq: String) {
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qq")))
    }

    /** 打开拨号页并填入号码。 */
    fun jumpToTelephonePage(activity: Activity, phone: String) {
        start(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /** 以 requestCode 打开微信（如微信 App 支付），结果回到 onActivityResult。 */
    fun jumpToWechat(activity: Activity, uri: Uri, requestCode: Int) {
        try {
            activity.startActivityForResult(Intent(Intent.ACTION_VIEW, uri), requestCode)
        } catch (e: ActivityNotFoundException) {
            Logger.error("打开微信失败 , $uri", e)
        }
    }

    private fun start(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.error("跳转失败 , ${intent.data}", e)
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
     */
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
