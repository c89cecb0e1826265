/*
 * Pays a WeChat order by handing its payUrl to the WeChat app through AppUtils.jumpToWechat with
 * REQUEST_CODE_WECHAT, and reports the outcome to the IPayCallback saved by showPay. isSupport
 * accepts an order only if the base check passes, payUrl is non-empty and referrer is empty.
 * showPay must run before onActivityResult can report anything; until then onActivityResult only
 * logs and delegates to the base class. Outcomes go out only through onFailed, as PAY_FAILURE or
 * PAY_UNKNOWN.
 */
package com.plugin.payment.plugins.wechat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.plugin.base.utils.AppUtils
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.utils.Logger

/**
 * 微信 APP 支付
 */
class WechatAppPlugin : BasePlugin() {

    /**
     * Set on each showPay call and never cleared, so onActivityResult reports to the most recent
     * caller.
     */
    private var callback: IPayCallback? = null

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)

        Logger.debug("WechatAppPlugin init")
    }

    override fun isSupport(params: OrderParams): Boolean {
        val isSupport = super.isSupport(params)

        Logger.debug("WechatAppPlugin isSupport , isSupport : $isSupport , params : $params")

        if (params.payUrl.isEmpty()) {
            Logger.warn("WechatAppPlugin 支付跳转地址(PayUrl)为空")
            return false
        }

        // This is the opposite of WechatWebViewPlugin's referrer rule, so an order with a payUrl
        // passes at most one of the two plugins' checks.
        return isSupport && params.referrer.isEmpty()
    }

    override fun onActivityResult(
        params: OrderParams,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger.debug(
            "WechatAppPlugin onActivityResult , OrderParams : " + params
                    + " , requestCode : " + requestCode + " , resultCode : " + resultCode + " , data : " + data
        )

        callback?.also {
            // An empty orderId always reports failure. Otherwise only request code REQUEST_CODE_WECHAT, the one
            // showPay launches with, reports PAY_UNKNOWN. resultCode is never consulted.
            if (params.orderId.isEmpty()) {
                it.onFailed(PayCode.PAY_FAILURE, "支付失败")
            } else {
                when (requestCode) {
                    REQUEST_CODE_WECHAT -> it.onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
                }
            }
        }

        super.onActivityResult(params, requestCode, resultCode, data)
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        this.callback = callback

        val activity = activity
        val packageManager = activity.packageManager

        // The install check needs QUERY_ALL_PACKAGES on API 23 and up; without it, or below API
        // 23, WeChat is assumed installed and the launch is tried anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (packageManager.checkPermission(
                    Manifest.permission.QUERY_ALL_PACKAGES,
                    activity.packageName
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (!AppUtils.isWeChatInstalled(activity)) {
                    callback.onFailed(PayCode.PAY_FAILURE, "未安装微信App")
                    return
                }
            } else {
                Logger.warn("WechatAppPlugin 没有权限，无法检测是否已经安装微信，默认已安装")
            }
        }

        // Any exception from parsing or launching becomes PAY_FAILURE carrying the exception's
        // message.
        try {
            val weChatUri = Uri.parse(params.payUrl)
            AppUtils.jumpToWechat(activity, weChatUri, REQUEST_CODE_WECHAT)
        } catch (e: Exception) {
            callback.onFailed(PayCode.PAY_FAILURE, "调起微信支付异常 , " + e.localizedMessage)
        }
    }
}
