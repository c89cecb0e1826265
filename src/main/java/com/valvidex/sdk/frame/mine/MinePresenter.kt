/*
 * Drives the mine page through ChannelEvent subscriptions. The subscriber is registered when the
 * presenter is built and removed in onDetached, so it only reacts between those two points. A
 * LoadMineConfig event pushes the cached mine config from SdkController into the view. A
 * RedPacketFunctionClick event decodes its JSON message and opens the matching web page, agreement
 * or account-cancellation screen.
 */
package com.valvidex.sdk.frame.mine

import android.app.Activity
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.config.TreatyType
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.floating.RedPacketFloatingFunctionModel
import com.valvidex.sdk.models.operation.RedPacketFunctionType
import com.valvidex.sdk.models.operation.WebOperationType
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger

/**
 * 目的 : 我的
 */
class MinePresenter(
    activity: Activity,
    view: IMineContract.View
) : ChannelBasePresenter<IMineContract.View>(activity, view), IMineContract.Presenter {

    /**
     * Returns true only for the two codes it acts on, even when a click is refused for lack of a
     * user; every other code returns false.
     */
    private val mSubscriber = object : ISubscriber<ChannelEvent> {
        override fun onSubscriber(event: ChannelEvent): Boolean {
            when (event.code) {
                ChannelEventCode.LoadMineConfig -> {
                    loadMineInfo()
                    return true
                }
                ChannelEventCode.RedPacketFunctionClick -> {
                    // The message must be JSON of RedPacketFloatingFunctionModel, and its
                    // functionType picks the screen opened below.
                    val model = GsonUtils.createGson().fromJson(
                        event.message,
                        RedPacketFloatingFunctionModel::class.java
                    )
                    val user = SdkController.getCurrentUserModel()
                    // Without a current user model no screen opens; only a toast is shown.
                    if (user == null) {
                        mView.toastMessage("用户信息为空")
                    } else {
                        when (model.functionType) {
                            RedPacketFunctionType.CustomerServer -> {
                                // Customer service opens in the red-packet float web view, with
                                // the function type passed along.
                                UIController.showWeb(
                                    WebOperationType.RedPacketFloatWeb,
                                    model.functionType
                                )
                            }
                            RedPacketFunctionType.UserTreaty -> {
                                // These four treaty branches differ only in the TreatyType shown
                                // over the current activity.
                                TreatyController.showTreaty(
                                    mActivity,
                                    TreatyType.USER_TREATY
                                )
                            }
                            RedPacketFunctionType.UserPrivacy -> {
                                TreatyController.showTreaty(
                                    mActivity,
                                    TreatyType.USER_PRIVACY
                                )
                            }
                            RedPacketFunctionType.UserInfoManifest -> {
                                TreatyController.showTreaty(
                                    mActivity,
                                    TreatyType.USER_INFO_MANIFEST
                                )
                            }
                            RedPacketFunctionType.DataSharing -> {
                                TreatyController.showTreaty(
                                    mActivity,
                                    TreatyType.DATA_SHARING
                                )
                            }
                            RedPacketFunctionType.AccountCancellation -> {
                                UIController.showAccountCancellation()
                            }
                        }
                    }
                    return true
                }
                else -> {}
            }
            return false
        }
    }

    /**
     * Registration happens at construction, and onDetached must run to remove it, or the
     * subscriber stays registered against a detached view.
     */
    init {
        EventFactory.register(ChannelEvent::class.java, mSubscriber)
    }

    /**
     * Reads only the already cached config, so when none is cached the view is left unchanged.
     * Runs again on each LoadMineConfig event.
     */
    fun loadMineInfo() {
        val config = SdkController.getMineConfigData()
        Logger.debug("MinePresenter loadMineInfo , $config")
        config?.let {
            mView.setMineRedPacketInfo(it.totalAmount)
            mView.setWechatBindingInfo(
                it.weChatNickName, it.weChatPortrait, it.isWechatBound
            )
            val configInfo = it.config
            // Players whose role is not taking part see a notice naming the role they must log in
            // with.
            if (!configInfo.isRoleParticipate()) {
                mView.showNotice("请登录角色[" + configInfo.getParticipateRoleName() + "]参与活动")
            }
        }
    }

    override fun onDetached() {
        // Undoes the registration made in init.
        EventFactory.unRegister(ChannelEvent::class.java, mSubscriber)
        super.onDetached()
    }
}
