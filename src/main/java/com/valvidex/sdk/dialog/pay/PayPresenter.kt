/*
 * Runs the purchase flow behind PayDialog: it builds one radio button per supported channel,
 * tracks the chosen channel, creates an order on the server, opens the payment through
 * PaymentController and then confirms the result with a status query. bindPayModel has to run
 * first, because every other method reads runningPayModel. Control goes from submitPay to the
 * createPayOrder callback, then invokePay, the showPay callback and queryOrderStatus, and most
 * endings call onDetached. When runningPayModel.isInsideRecharge is true, no outcome is passed to
 * SdkController; otherwise success goes to onPayResult, and failures or cancels go to notifyError.
 */
package com.valvidex.sdk.dialog.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.RadioButton
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.CacheController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.outsider.PlatformCode
import com.valvidex.sdk.models.outsider.PlatformPayModel
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger
import org.json.JSONObject

/**
 * 充值逻辑实现层
 */
class PayPresenter(activity: Activity, view: IPayContract.View) : ChannelBasePresenter<IPayContract.View>(activity, view), IPayContract.Presenter {

    /**
     * PayDialog checks the RadioGroup child at DEFAULT_CHANNEL_INDEX, and bindPayModel picks the
     * same entry of supportChannelList, so both settle on the first channel.
     */
    companion object {

        /** 默认支付渠道索引 */
        const val DEFAULT_CHANNEL_INDEX = 0

        /**
         * Every channel button is bound to this. Only a check updates mSelectChannel, while an
         * uncheck just resets the text to grey, so the selection follows the last button turned
         * on.
         */
        private fun onChannelChecked(presenter: PayPresenter, channel: PayChannel, button: RadioButton, buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                presenter.mSelectChannel = channel
            }
            button.setTextColor(if (isChecked) ResourceHelper.loadColor(presenter.mActivity, "issue_theme_light") else Color.parseColor("#444444"))
        }
    }

    /** 当前选中的支付渠道 */
    private var mSelectChannel: PayChannel? = null

    /** 当前执行参数 */
    private lateinit var runningPayModel: PlatformPayModel

    /**
     * 取消支付
     */
    fun cancelPay() {
        // An in-app recharge only detaches. Any other purchase first reports COM_PAY_CANCEL
        // through SdkController and then detaches.
        if (runningPayModel.isInsideRecharge) {
            onDetached()
            return
        }
        SdkController.notifyError(PlatformCode.COM_PAY_CANCEL, "用户取消支付")
        onDetached()
    }

    /**
     * 查询订单状态逻辑
     */
    fun queryOrderStatus() {
        // This is reached after showPay succeeds or returns PAY_UNKNOWN. By then bindPayModel has
        // set mSelectChannel, so the !! below holds on that path.
        Logger.debug("查询订单状态 , 支付信息 : $runningPayModel")
        mView.showLoading("正在查询订单状态,请稍后...")
        ApiController.queryPayStatus(runningPayModel, mSelectChannel!!, object : IRequestCallback {

            // The running model goes to SdkController.onPayResult with channelOrder already filled
            // in by submitPay.
            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                mView.toastMessage("订单支付成功")
                if (runningPayModel.isInsideRecharge) {
                    onDetached()
                    return
                }
                SdkController.onPayResult(runningPayModel)
                onDetached()
            }

            override fun onFailed(code: RequestCode, msg: String, data: String) {
                mView.hideLoading()
                if (runningPayModel.isInsideRecharge) {
                    onDetached()
                    return
                }
                SdkController.notifyError(-4, "支付失败 , $msg")
                onDetached()
            }
        })
    }

    /**
     * 绑定充值订单
     * @param model PlatformPayModel
     */
    fun bindPayModel(model: PlatformPayModel) {
        // runningPayModel must be set here before any click or callback reads it. An empty
        // supportChannelList makes the DEFAULT_CHANNEL_INDEX lookup below throw.
        runningPayModel = model
        for (channel in model.supportChannelList) {
            mView.addChannelButton(createChannelButton(channel))
        }
        /** 默认选中列表第一个 */
        mSelectChannel = model.supportChannelList[DEFAULT_CHANNEL_INDEX]
    }

    /**
     * 提交支付
     */
    fun submitPay() {
        // The channel is copied to a local so the null check smart-casts. If no channel is set,
        // the user gets a toast and no order is created.
        val channel = mSelectChannel
        if (channel == null) {
            mView.toastMessage("请先选择支付方式")
            return
        }
        Logger.debug("选中的支付渠道:${channel.desc}")
        mView.showLoading("正在下单,请稍候...")
        ApiController.createPayOrder(runningPayModel, channel, object : IRequestCallback {

            // orderId, payUrl, payData and referer come from the top level of the response JSON.
            // payPlatformOrderId and payDataType come from a nested payInfo object when that key
            // exists, and from the top level otherwise.
            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                mView.toastMessage("下单成功")
                try {
                    val json = JSONObject(data)
                    val orderId = json.optString("orderId")
                    val payUrl = json.optString("payUrl")
                    val payData = json.optString("payData")
                    val referer = json.optString("referer")
                    // For example,
                    // {"orderId":"A1","payInfo":{"payPlatformOrderId":"P9","payDataType":"url"}}
                    // gives P9 and url. With "payInfo":{} or a payInfo that is not an object, both
                    // become empty strings and the top-level fields are ignored.
                    val payPlatformOrderId: String = if (json.has("payInfo")) {
                        val payInfo = json.optJSONObject("payInfo")
                        if (payInfo != null && payInfo.length() > 0) {
                            payInfo.optString("payPlatformOrderId")
                        } else {
                            ""
                        }
                    } else {
                        json.optString("payPlatformOrderId", "")
                    }
                    val payDataType: String = if (json.has("payInfo")) {
                        val payInfo = json.optJSONObject("payInfo")
                        if (payInfo != null && payInfo.length() > 0) {
                            payInfo.optString("payDataType")
                        } else {
                            ""
                        }
                    } else {
                        json.optString("payDataType")
                    }
                    // The order id is stored on the shared model before payment opens, so the
                    // model later passed to queryPayStatus and onPayResult carries it.
                    runningPayModel.channelOrder = orderId
                    invokePay(OrderParams(channel, orderId, payPlatformOrderId, "", referer, payUrl, payData, payDataType))
                } catch (e: Exception) {
                    // Malformed JSON from the JSONObject constructor, or any exception thrown
                    // synchronously inside invokePay, ends up here and is reported as -4 with the
                    // exception message.
                    if (runningPayModel.isInsideRecharge) {
                        onDetached()
                        return
                    }
                    SdkController.notifyError(-4, "处理支付参数异常 , ${e.localizedMessage}")
                    onDetached()
                }
            }

            override fun onFailed(code: RequestCode, msg: String, data: String) {
                mView.hideLoading()
                if (runningPayModel.isInsideRecharge) {
                    onDetached()
                    return
                }
                SdkController.notifyError(-4, msg)
                onDetached()
            }
        })
    }

    /**
     * 调用支付
     * @param params OrderParams
     */
    fun invokePay(params: OrderParams) {
        // The order parameters are cached as JSON under PlatformChannelOrderInfo before the
        // payment opens, so they stay stored even if the payment later fails or is cancelled.
        Logger.debug("调用支付 , 订单参数 : $params")
        /** 存储支付订单参数 */
        CacheController.saveData("PlatformChannelOrderInfo", GsonUtils.createGson().toJson(params))
        mView.showLoading("正在支付,请稍后...")
        PaymentController.showPay(params, object : IPayCallback {

            // A success from the payment step still goes through queryOrderStatus, and only the
            // server's answer there leads to onPayResult or to an error.
            override fun onSuccess() {
                mView.hideLoading()
                queryOrderStatus()
            }

            override fun onFailed(code: Int, message: String) {
                mView.hideLoading()
                // PAY_FAILURE and PAY_CANCELLED are both reported with -4 unless
                // in-app. PAY_UNKNOWN re-queries the order. Any other code only hides the loading view and
                // leaves the dialog open.
                when (code) {
                    PayCode.PAY_FAILURE -> {
                        if (runningPayModel.isInsideRecharge) {
                            onDetached()
                            return
                        }
                        SdkController.notifyError(-4, "支付失败 , $message")
                        onDetached()
                    }
                    PayCode.PAY_CANCELLED -> {
                        if (runningPayModel.isInsideRecharge) {
                            onDetached()
                            return
                        }
                        SdkController.notifyError(PlatformCode.COM_PAY_CANCEL, "支付取消 , $message")
                        onDetached()
                    }
                    PayCode.PAY_UNKNOWN -> queryOrderStatus()
                }
            }
        })
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun createChannelButton(channel: PayChannel): RadioButton {
        // For the icon, later checks override earlier ones. A channel that matches none of
        // isWechatChannel, isAlipayChannel, isAliPayH5Channel or isDouYinChannel leaves
        // channelDrawable null, so the !! below throws NullPointerException.
        val button = RadioButton(mActivity)
        var channelDrawable: Drawable? = null
        if (channel.isWechatChannel()) {
            channelDrawable = mActivity.resources.getDrawable(ResourceHelper.loadDrawableId(mActivity, "spk_wechat_pay"), mActivity.theme)
        }
        if (channel.isAlipayChannel() || channel.isAliPayH5Channel()) {
            channelDrawable = mActivity.resources.getDrawable(ResourceHelper.loadDrawableId(mActivity, "spk_alipay"), mActivity.theme)
        }
        if (channel.isDouYinChannel()) {
            channelDrawable = mActivity.resources.getDrawable(ResourceHelper.loadDrawableId(mActivity, "spk_douyin_pay"), mActivity.theme)
        }
        // setCompoundDrawables draws with the bounds as set, so the 25dp icon and the 20dp
        // selector each get their bounds before they are attached.
        channelDrawable?.setBounds(0, 0, DimensionsUtils.dp2px(mActivity, 25), DimensionsUtils.dp2px(mActivity, 25))
        // 渠道图标不能为空
        channelDrawable!!

        val selectDrawable = mActivity.resources.getDrawable(ResourceHelper.loadDrawableId(mActivity, "spk_selector_pay_channel"), mActivity.theme)
        selectDrawable?.setBounds(0, 0, DimensionsUtils.dp2px(mActivity, 20), DimensionsUtils.dp2px(mActivity, 20))
        selectDrawable!!

        button.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        button.compoundDrawablePadding = DimensionsUtils.dp2px(mActivity, 10)
        button.setCompoundDrawables(channelDrawable, null, selectDrawable, null)
        // The default radio circle and the background are removed, so the button's look comes only
        // from its text and the two compound drawables.
        button.buttonDrawable = null
        button.background = null
        // The listener captures this channel, so checking the button selects exactly the channel
        // it was built for.
        button.setOnCheckedChangeListener { buttonView, isChecked -> onChannelChecked(this, channel, button, buttonView, isChecked) }

        // Labels follow the same checks as the icons. Among channels that match isWechatChannel,
        // only PayChannel.WechatScanPayment gets the scan label, and an unmatched channel never
        // reaches this point because of the earlier !!.
        if (channel.isWechatChannel()) {
            if (channel == PayChannel.WechatScanPayment) {
                button.text = "微信扫码支付"
            } else {
                button.text = "微信"
            }
        }

        if (channel.isAlipayChannel() || channel.isAliPayH5Channel()) {
            button.text = "支付宝"
        }
        if (channel.isDouYinChannel()) {
            button.text = "抖音"
        }
        return button
    }
}
