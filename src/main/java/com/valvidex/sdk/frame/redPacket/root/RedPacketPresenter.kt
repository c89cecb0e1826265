/*
 * Drives the red-packet view from ChannelEvents on the EventFactory bus. The subscriber registered
 * in init reacts to LoadRedPacketTaskConfig by pushing tab flags and two lists. It reacts to
 * RedPacketClick by showing a status toast or by claiming the packet through ApiController and
 * passing the award to the view. loadRedPacketData reads the config held by SdkController, sends
 * one list for a type and then signals that type as loaded. onDetached removes the subscriber.
 */
package com.valvidex.sdk.frame.redPacket.root

import android.app.Activity
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.redPacket.RedPacket
import com.valvidex.sdk.models.redPacket.RedPacketTaskConfig
import com.valvidex.sdk.models.type.RedPacketType
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger
import org.json.JSONObject

internal class RedPacketPresenter(activity: Activity, view: IRedPacketContract.View) :
        ChannelBasePresenter<IRedPacketContract.View>(activity, view),
        IRedPacketContract.Presenter {




    /**
     * Returns true for the two handled codes and false for every other code.
     */
    private val mSubscriber = object : ISubscriber<ChannelEvent> {
        override fun onSubscriber(event: ChannelEvent): Boolean {
            return when (event.code) {

                ChannelEventCode.LoadRedPacketTaskConfig -> {
                    // 加载红包任务配置
                    runOnMainThread {
                        // Comparing with true makes both flags false when the config or its config
                        // section is null.
                        val redPacketTaskData = SdkController.getRedPacketTaskConfigData()
                        mView.showTaskState(redPacketTaskData?.config?.isShowPayRedPacket() == true ,
                                redPacketTaskData?.config?.isShowLightingRedPacket() == true)
                        // Only the time-limited-gift and level lists are pushed on this event. The
                        // other types load only when loadRedPacketData is called with them.
                        loadRedPacketData(RedPacketType.TimeLimitGift)
                        loadRedPacketData(RedPacketType.Level)
                    }
                    true
                }

                ChannelEventCode.RedPacketClick -> {
                    // 用户点击红包
                     val item = GsonUtils.createGson().fromJson(event.message , RedPacket::class.java)
                    // Only status 2 makes a network request. The other known statuses only toast,
                    // and unknown statuses do nothing.
                    when (item.redPacketStatus) {
                        // 任务未完成 点击之后 先引导去做红包任务
                        0 -> {
                            mView.toastMessage("请先在游戏中,按照红包要求完成对应的任务,再领取")
                        }

                        // 任务已完成 但是还么有领取
                        2 -> {
                            mView.showLoading("正在领取,请稍候...")
                            // The loading indicator shown just above is hidden in onSuccess.
                            ApiController.receiveRedPacket(item , object : IRequestCallback {
                                override fun onFailed(code: RequestCode, msg: String, data: String) {
                                    mView.toastMessage(msg)
                                }

                                // The view receives the award from the response along with the
                                // packet that was claimed.
                                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                                    // 领取成功
                                    mView.hideLoading()
                                    // The JSONObject constructor throws JSONException if data is
                                    // not a JSON object. optString gives an empty string when
                                    // "award" is missing, and {"award":"0.5"} passes "0.5". The
                                    // packet's own type tells the view which tab the result
                                    // belongs to.
                                    mView.showReceiveResult(item.packetType , item , JSONObject(data).optString("award"))
                                }
                            })
                        }

                        // 用户已领取
                        1 -> {
                            mView.toastMessage("已经领取过了该红包")
                        }

                        // 当前红包已经过期了
                        3 -> {
                            mView.toastMessage("该红包已过期,不能领取了")
                        }

                        // 红包已被抢光
                        4 -> {
                            mView.toastMessage("该红包已抢光")
                        }

                        else -> {

                        }
                    }
                    // The event counts as handled even when the status matched no branch.
                    true
                }


                else -> {
                    false
                }
            }
        }
    }


    /**
     * 加载红包数据
     */
    fun loadRedPacketData(redPacketType: RedPacketType) {
        Logger.debug("RedPacketPresenter 读取红包数据 , $redPacketType")
        // The whole body runs on the main thread because each branch calls into the view.
        runOnMainThread {
            // The config is read afresh on each call, so every call reflects the data
            // SdkController holds at that moment.
            val redPacketConfig: RedPacketTaskConfig? = SdkController.getRedPacketTaskConfigData()
            val redPackets = ArrayList<RedPacket>()

            when (redPacketType) {
                RedPacketType.Pay -> {
                     // Pay and lightning use the same flags as showTaskState, so a hidden tab is
                     // sent an empty list.
                     if (redPacketConfig?.config?.isShowPayRedPacket() == true) {
                         redPackets.addAll(redPacketConfig.payRedPackets)
                     }
                    mView.showTaskList(redPacketType , redPackets)
                }

                RedPacketType.Lightning -> {
                    if (redPacketConfig?.config?.isShowLightingRedPacket() == true) {
                        redPackets.addAll(redPacketConfig.lightningRedPackets)
                    }
                    mView.showTaskList(redPacketType , redPackets)
                }

                RedPacketType.TimeLimitGift -> {

                    // The time-limited-gift, login and level lists have no flag. They come out
                    // empty only when the config or that list is null.
                    redPacketConfig?.timeLimitedGiftRedPackets?.let {
                        redPackets.addAll(it)
                    }
                    mView.showTaskList(redPacketType , redPackets)
                }

                RedPacketType.Login -> {
                    redPacketConfig?.loginRedPackets?.let {
                        redPackets.addAll(it)
                    }
                    mView.showTaskList(redPacketType , redPackets)
                }

                RedPacketType.Level -> {
                    redPacketConfig?.levelRedPackets?.let {
                        redPackets.addAll(it)
                    }
                    mView.showTaskList(redPacketType , redPackets)
                }
                else -> {

                }
            }



            // This runs for every type, including types that fall into the empty branch, so the
            // view gets the loaded signal even when no list was sent.
            mView.onRedPacketTypeLoaded(redPacketType)
        }
    }




    init {

        // Registration happens at construction and is paired with the unregister call in
        // onDetached.
        EventFactory.register(ChannelEvent::class.java , mSubscriber)
    }


    override fun onDetached() {
        // The subscriber is removed before the base detach runs, so no further events reach this
        // presenter's view.
        EventFactory.unRegister(ChannelEvent::class.java , mSubscriber)
        super.onDetached()
    }
}
