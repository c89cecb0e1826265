/*
 * Runs the red-packet floating view by switching it between frames and remembering which frame to
 * return to when an overlay frame closes. The frame switches are driven by ChannelEvent codes that
 * a subscriber receives: the subscriber is registered in init and unregistered in onDetached.
 * showRedPacket is the single place where a switch happens. It updates mCurrentFrame and
 * mLastFrame, and when certain frames are left it queues a background reload of their config. The
 * two exchange events first run a chain of eligibility checks, and only when every check passes do
 * they open the exchange frame.
 */
package com.valvidex.sdk.dialog.floatView.redPacket

import android.app.Activity
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.CacheController
import com.valvidex.sdk.controllers.LoadMineConfigCallback
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.operation.RealNameOperationType
import com.valvidex.sdk.models.redPacket.ExchangeCheckConfig
import com.valvidex.sdk.models.type.RedPacketFrameType
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger

class RedPacketFloatViewPresenter(activity: Activity, view: IRedPacketFloatViewContract.View) :
    ChannelBasePresenter<IRedPacketFloatViewContract.View>(activity, view), IRedPacketFloatViewContract.Presenter {

    /**
     * Frame the view shows now; it is null until the first showRedPacket call.
     */
    private var mCurrentFrame: RedPacketFrameType? = null
    /**
     * Frame that the close events return to. It is never set to an overlay frame (details,
     * exchange or rule), so closing an overlay goes back to the frame underneath it.
     */
    private var mLastFrame: RedPacketFrameType? = null

    override fun onDetached() {
        EventFactory.unRegister(ChannelEvent::class.java, mSubscriber)
        super.onDetached()
    }

    /**
     * Ignores a request for the frame already shown. Otherwise it updates the frame history, may
     * start a config reload, and then asks the view to show the new frame.
     */
    override fun showRedPacket(frameType: RedPacketFrameType, content: String) {
        Logger.debug("Show Frame , Frame : $frameType")

        // 当前页面和新页面一致，直接退出
        if (mCurrentFrame == frameType) {
            Logger.debug("新页面和当前页面一致，无需切换")
            return
        }

        // 如果当前页面不是，则被设置为上一个页面
        if (!arrayListOf(
                RedPacketFrameType.RedPacketDetails,
                RedPacketFrameType.RedPacketExchange,
                RedPacketFrameType.Rule
            ).contains(mCurrentFrame)
        ) {
            // On the first call mCurrentFrame is null, so the last frame becomes the new frame
            // itself. The check below then finds the two equal, and no reload runs. Example:
            // current RedPacket, then show Rule gives last RedPacket and current Rule. Closing
            // Rule shows RedPacket again, and last stays RedPacket.
            mLastFrame = mCurrentFrame ?: frameType
        }
        mCurrentFrame = frameType

        Logger.debug("Show Frame , Last Frame : $mLastFrame , Current Frame : $frameType")


        // The reload depends on the frame being left. Example: last RedPacket and current Mine
        // means Mine is not in [RedPacketEmpty, RedPacketLimit], so the red-packet task config is
        // reloaded. Moving between RedPacket, RedPacketEmpty and RedPacketLimit skips the reload.
        if (mLastFrame != null && mCurrentFrame != mLastFrame) {
            when (mLastFrame) {
                RedPacketFrameType.RedPacket, RedPacketFrameType.RedPacketLimit -> {
                    val frames: List<RedPacketFrameType> =
                        if (mLastFrame == RedPacketFrameType.RedPacket)
                            arrayListOf(
                                RedPacketFrameType.RedPacketEmpty,
                                RedPacketFrameType.RedPacketLimit
                            )
                        else
                            arrayListOf(
                                RedPacketFrameType.RedPacket,
                                RedPacketFrameType.RedPacketEmpty
                            )

                    if (!frames.contains(mCurrentFrame)) {
                        // The work is queued on the thread pool so the network load does not run
                        // inside this call.
                        ThreadPoolController.execute(Companion::reloadRedPacketConfig)
                    }
                }

                RedPacketFrameType.Mine -> {
                    // Leaving the Mine frame refreshes the mine config, whatever the new frame is.
                    ThreadPoolController.execute(Companion::loadMineConfig)
                }

                else -> {}
            }
        }

        mView.showRedPacket(
            frameType,
            content
        )
    }

    /**
     * Returns true for each code it handles and false otherwise. This property must be declared
     * before the init block, because property initializers and init run in textual order.
     */
    private val mSubscriber = object : ISubscriber<ChannelEvent> {
        override fun onSubscriber(event: ChannelEvent): Boolean {
            return when (event.code) {

                ChannelEventCode.ShowRedPacketDetails -> {
                    showRedPacket(
                        RedPacketFrameType.RedPacketDetails,
                        ""
                    )
                    true
                }

                ChannelEventCode.ShowRedPacketExchangeFromMine -> {

                    // The exchange needs in-game user data. Without it the user gets a toast and
                    // nothing else happens.
                    if (SdkController.getCurrentUserExtraData() == null) {
                        mView.toastMessage("请进入游戏后再进行红包兑换")
                        return true
                    }

                    // Builds the checks from the red-packet task config. A null config or null
                    // fields default to false or empty, so a missing config fails at the
                    // participation check first.
                    val config = SdkController.getRedPacketTaskConfigData()
                    val exchangeCheckConfig =
                        ExchangeCheckConfig(
                            config?.isBindingWechat() ?: false,
                            config?.config?.bindStep ?: "",
                            config?.config?.officialAccount ?: "",
                            config?.config?.isRealNameAuthState() ?: false,
                            config?.config?.isRoleParticipate() ?: false
                        )
                    // The checks run in a fixed order, and only the first failing one shows its
                    // prompt: role participation, then real-name auth, then the cached real-name
                    // confirmation, then WeChat binding.
                    if (!exchangeCheckConfig.isRoleParticipate()) {
                        mView.toastMessage("当前角色|当前区服不在红包活动范围内")
                    } else if (!exchangeCheckConfig.isRealNameAuth()) {
                        UIController.showRealName(RealNameOperationType.Exchange)
                    } else if (!CacheController.isExchangeConfirmRealName()) {
                        UIController.showRealNameConfirm()
                    } else if (!exchangeCheckConfig.isBindingWechat()) {
                        UIController.showWeChatBinding(
                            exchangeCheckConfig.getOfficialAccount(),
                            exchangeCheckConfig.getBindStep()
                        )
                    } else {
                        showRedPacket(
                            RedPacketFrameType.RedPacketExchange,
                            ""
                        )
                    }
                    true
                }

                ChannelEventCode.ShowRedPacketExchangeFromRedPacket -> {

                    if (SdkController.getCurrentUserExtraData() == null) {
                        mView.toastMessage("请进入游戏后再进行红包兑换")
                        return true
                    }

                    // Same check chain as the branch above, but its inputs come from the mine
                    // config data rather than the task config.
                    val config = SdkController.getMineConfigData()
                    val exchangeCheckConfig =
                        ExchangeCheckConfig(
                            config?.isWechatBound ?: false,
                            config?.config?.getBindStep() ?: "",
                            config?.config?.getOfficialAccount() ?: "",
                            config?.isRealNameAuthState ?: false,
                            config?.config?.isRoleParticipate() ?: false
                        )
                    if (!exchangeCheckConfig.isRoleParticipate()) {
                        mView.toastMessage("当前角色|当前区服不在红包活动范围内")
                    } else if (!exchangeCheckConfig.isRealNameAuth()) {
                        UIController.showRealName(RealNameOperationType.Exchange)
                    } else if (!CacheController.isExchangeConfirmRealName()) {
                        UIController.showRealNameConfirm()
                    } else if (!exchangeCheckConfig.isBindingWechat()) {
                        UIController.showWeChatBinding(
                            exchangeCheckConfig.getOfficialAccount(),
                            exchangeCheckConfig.getBindStep()
                        )
                    } else {
                        showRedPacket(RedPacketFrameType.RedPacketExchange, "")
                    }
                    true
                }

                ChannelEventCode.ShowRuleFrame -> {
                    showRedPacket(
                        RedPacketFrameType.Rule,
                        event.message
                    )
                    true
                }

                ChannelEventCode.CloseRedPacketDetails,
                ChannelEventCode.CloseRedPacketExchange,
                ChannelEventCode.CloseRuleFrame -> {
                    // Copies the mutable property into a local val so the null check smart-casts.
                    val type = mLastFrame
                    if (type != null) {
                        showRedPacket(type, "")
                    } else {
                        // With no frame to return to, closing an overlay detaches the presenter.
                        onDetached()
                    }
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    init {
        EventFactory.register(ChannelEvent::class.java, mSubscriber)
    }

    /**
     * Holds the reload helpers as static functions so they can be passed to the thread pool as
     * function references.
     */
    companion object {
        private fun reloadRedPacketConfig() {
            SdkController.loadRedPacketTaskConfig()
        }

        private fun loadMineConfig() {
            Logger.debug("读取我的配置")
            ApiController.loadMineConfig(
                LoadMineConfigCallback()
            )
        }
    }

}
