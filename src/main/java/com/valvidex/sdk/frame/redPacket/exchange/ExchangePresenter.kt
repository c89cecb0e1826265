/*
 * Drives a red-packet exchange screen. A request callback parses the withdraw configuration,
 * enables the four options, shows their prices and then selects the Level type. applyRedPacketType
 * stores the chosen type and its bonus. exchange checks the selected quota's remaining count, the
 * role level and that bonus, then submits the amount. Nothing is applied until the configuration
 * has loaded, and exchange cannot submit until setSelectQuota has been called.
 */
package com.valvidex.sdk.frame.redPacket.exchange

import android.app.Activity
import com.plugin.base.utils.GsonUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.redPacket.ExchangeWithdrawConfig
import com.valvidex.sdk.models.type.RedPacketType
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger
import java.util.Locale

/**
 * Keeps the loaded config, the current type, its bonus and the chosen quota as mutable fields;
 * exchange reads all of them together.
 */
internal class ExchangePresenter(
    activity: Activity,
    view: IExChangeContract.View
) : ChannelBasePresenter<IExChangeContract.View>(activity, view),
    IExChangeContract.Presenter{

    /** 运营配置 */
    private var runningConfig: ExchangeWithdrawConfig? = null

    /** 当前红包金额 */
    private var mBonus: Float = DEFAULT_VALUE.toFloat()

    /** 当前红包类型 */
    private var runningRedPacketType: RedPacketType? = null

    /** 可兑换档位 */
    private var selectQuota: ExchangeWithdrawConfig.Quota? = null

    /**
     * Nested rather than inner, so it reaches the presenter's private fields only through the
     * reference it is given; each success replaces runningConfig entirely.
     */
    class InitDataCallback(private val presenter: ExchangePresenter) : IRequestCallback {

        override fun onSuccess(code: RequestCode, msg: String, data: String) {
            // Later reads use safe calls, so a section that is missing disables its option,
            // because isEnabled falls back to false.
            presenter.runningConfig = GsonUtils.createGson().fromJson(data, ExchangeWithdrawConfig::class.java)
            Logger.debug("兑换｜提现配置 : ${presenter.runningConfig}")
            presenter.mView.hideLoading()
            presenter.mView.setOptionsEnabled(
                level = presenter.runningConfig?.levelRedPacketConfig?.isEnabled ?: false,
                lighting = presenter.runningConfig?.lightingRedPacketConfig?.isEnabled ?: false,
                recharge = presenter.runningConfig?.rechargeRedPacketConfig?.isEnabled ?: false,
                login = presenter.runningConfig?.loginRedPacketConfig?.isEnabled ?: false
            )
            // Arguments go in the order level, lighting, recharge, login, which must match the
            // parameter order of View.showPrices.
            presenter.mView.showPrices(
                "¥ ${presenter.runningConfig?.levelRedPacketConfig?.formatBonus()}",
                "¥ ${presenter.runningConfig?.lightingRedPacketConfig?.formatBonus()}",
                "¥ ${presenter.runningConfig?.rechargeRedPacketConfig?.formatBonus()}",
                "¥ ${presenter.runningConfig?.loginRedPacketConfig?.formatBonus()}",
            )
            // 默认选中等级红包
            presenter.applyRedPacketType(RedPacketType.Level)
        }

        /**
         * The failure message goes both to a toast and to the view's error state; runningConfig
         * keeps whatever value it had before.
         */
        override fun onFailed(code: RequestCode, msg: String, data: String) {
            presenter.mView.toastMessage(msg)
            presenter.mView.showError(msg)
        }

    }

    /**
     * Does nothing until runningConfig is loaded. The type is stored before the when, so an
     * unhandled type is still kept in runningRedPacketType.
     */
    fun applyRedPacketType(redPacketType: RedPacketType) {
        runningConfig?.let {
            runningRedPacketType = redPacketType
            when (redPacketType){
                RedPacketType.Level -> {
                    mBonus = it.levelRedPacketConfig.bonus.toFloat()
                    mView.showConfig(redPacketType, it.levelRedPacketConfig)
                }
                RedPacketType.Lightning -> {
                    mBonus = it.lightingRedPacketConfig.bonus.toFloat()
                    mView.showConfig(redPacketType, it.lightingRedPacketConfig)
                }
                // Rebate maps to the recharge section, and Lightning maps to
                // lightingRedPacketConfig.
                RedPacketType.Rebate -> {
                    mBonus = it.rechargeRedPacketConfig.bonus.toFloat()
                    mView.showConfig(redPacketType, it.rechargeRedPacketConfig)
                }
                RedPacketType.Login -> {
                    mBonus = it.loginRedPacketConfig.bonus.toFloat()
                    mView.showConfig(redPacketType, it.loginRedPacketConfig)
                }
                else -> {
                    Logger.error("类型不对 不进行处理 , $redPacketType")
                    mView.showError("类型不对 不进行处理 , $redPacketType")
                }
            }
        }
    }

    /**
     * Only stores the quota for exchange to read later, so the last call wins.
     */
    fun setSelectQuota(selectQuota: ExchangeWithdrawConfig.Quota) {
        this.selectQuota = selectQuota
    }

    /**
     * Checks run in order: a quota is chosen, it has remaining uses, the role level reaches
     * quota.level, and then mBonus covers quota.award.
     */
    fun exchange() {
        selectQuota?.let {
            // A quota with number 0 or less stops here, before any level or bonus check.
            if (it.number <= 0){
                mView.toastMessage("当前额度已无兑换次数")
                return
            }
            val needBonus: Float = it.award.toFloat()
            // Missing user data or a missing role level counts as level 0, which fails any quota
            // whose level is above 0.
            val roleLevel: Int = SdkController.getCurrentUserExtraData()?.roleLevel?.toInt() ?: 0
            if (roleLevel < it.level){
                mView.toastMessage("当前额度条件尚未解锁，请满足条件后再次尝试")
            }else{
                // For example, with mBonus 3.5 an award of 2 passes, while an award of 5 falls to
                // the else branch, which shows the unlock message.
                if (mBonus >= needBonus){
                    // runningRedPacketType is null only when no type has ever been applied; that
                    // case shows the same prompt as a missing quota.
                    runningRedPacketType?.let { redPacketType ->
                        mView.showLoading("正在提现...")
                        // Sends the amount with two decimals and a point whatever the device's
                        // locale, e.g. 5f becomes "5.00".
                        val amount = String.format(Locale.ROOT, "%.2f", needBonus)
                        ApiController.exchangeRedPacket(
                            redPacketType, amount,
                            object: IRequestCallback{
                                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                                    mView.toastMessage("提现审核中，请留意公众号到账情况")
                                    // On success it posts CloseRedPacketExchange through
                                    // sendMessage, so whoever receives that event can close the
                                    // screen.
                                    sendMessage(ChannelEvent(ChannelEventCode.CloseRedPacketExchange))
                                }

                                override fun onFailed(code: RequestCode, msg: String, data: String) {
                                    // On failure it only toasts the server message.
                                    mView.toastMessage(msg)
                                }
                            }
                        )
                    }?: kotlin.run {
                        mView.toastMessage("请选择兑换额度")
                    }
                }else{
                    mView.toastMessage("当前额度条件尚未解锁，请满足条件后再次尝试")
                }
            }
        }?: kotlin.run {
            mView.toastMessage("请选择兑换额度")
        }
    }

    companion object {
        /**
         * This is the starting bonus before any type is applied; with 0, any positive award fails
         * the bonus check.
         */
        const val DEFAULT_VALUE = 0
    }

}
