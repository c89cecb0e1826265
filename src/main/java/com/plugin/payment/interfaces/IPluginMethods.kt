package com.plugin.payment.interfaces

import android.app.Activity
import android.content.Intent
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel

/**
 * 插件相关方法
 */
interface IPluginMethods {

    /**
     * 初始化插件,参数支持的渠道
     */
    fun init(activity: Activity, channelList: List<PayChannel>)

    /**
     * 返回该插件是否支持特定订单
     */
    fun isSupport(params: OrderParams): Boolean

    /**
     * 千万不要在这里处理支付结果
     */
    fun onActivityResult(
        params: OrderParams,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    /**
     * 销毁插件
     */
    fun onDestroy()

    /**
     * 调用支付
     * 返回支付结果
     */
    fun showPay(params: OrderParams, callback: IPayCallback)

}
