/*
 * Runs the red packet screen: it binds its views by resource name, shows the current role's name,
 * level and server, and sets up two lists. The time-limited gift list scrolls horizontally and the
 * shared red packet list scrolls vertically. initData starts the presenter's init or load task,
 * depending on whether task config is already cached. The presenter answers through the view
 * callbacks, which do their UI work inside runOnUIThread. The frame owns both backing lists:
 * callbacks change them in place and then notify the matching adapter. Clicks on the tab headers
 * only ask the presenter to load data; they do not change the highlight themselves.
 */
package com.valvidex.sdk.frame.redPacket.root

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.frame.BasePresenterFrameLayout
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.adapter.RedPacketRecyclerAdapter
import com.valvidex.sdk.adapter.TimedLimitGiftRecyclerAdapter
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.redPacket.RedPacket
import com.valvidex.sdk.models.type.RedPacketType
import com.valvidex.sdk.utils.Logger

/**
 * Acts as the contract's View for RedPacketPresenter, and is also the click listener for every
 * clickable view, so all taps arrive in viewOnClick.
 */
class RedPacketFrame(activity: Activity) : BasePresenterFrameLayout(activity), IRedPacketContract.View {

    private lateinit var mScrollView: NestedScrollView

    // 用户角色名
    private lateinit var roleNameTv: AppCompatTextView

    // 角色等级，游戏服务器
    private lateinit var serverInfoTv: AppCompatTextView

    // 红包详情按钮。
    private lateinit var redPacketDetailsBtn: AppCompatButton

    // 限时礼包。
    private lateinit var limitPacketContainer: ConstraintLayout
    private lateinit var limitRuleImg: AppCompatImageView
    private lateinit var limitRecyclerView: RecyclerView
    private lateinit var timedLimitGiftRecyclerAdapter: TimedLimitGiftRecyclerAdapter
    /**
     * Backs the time-limited gift adapter. Since the adapter is built with this exact list, it
     * must only be cleared and refilled, never replaced, and each change needs a notify.
     */
    private val limitDataList = mutableListOf<RedPacket>()

    // 等级红包。
    private lateinit var levelRedPacketContainer: ConstraintLayout
    private lateinit var levelRedPacketTv: AppCompatTextView
    private lateinit var levelRedPacketLine: View

    // 闪充红包。
    private lateinit var lightingRedPacketContainer: ConstraintLayout
    private lateinit var lightingRedPacketTv: AppCompatTextView
    private lateinit var lightingRedPacketLine: View

    // 充值红包。
    private lateinit var rechargeRedPacketContainer: ConstraintLayout
    private lateinit var rechargeRedPacketTv: AppCompatTextView
    private lateinit var rechargeRedPacketLine: View

    // 登录红包。
    private lateinit var loginRedPacketContainer: ConstraintLayout
    private lateinit var loginRedPacketTv: AppCompatTextView
    private lateinit var loginRedPacketLine: View

    // 红包列表。
    private lateinit var redPacketRecyclerView: RecyclerView
    private lateinit var redPacketRecyclerAdapter: RedPacketRecyclerAdapter
    /**
     * One list shared by the Pay, Level, Lightning and Login tabs. It holds only the items of the
     * most recent showTaskList call for any of these types.
     */
    private val redPacketDataList = mutableListOf<RedPacket>()

    override fun initLayoutId(): Int {
        // The layout is chosen by its resource name string, so the name must match the layout
        // resource.
        return loadLayoutId("spk_frame_red_packet_root")
    }

    override fun initPresenter(): IPresenter {
        // The frame passes itself as the view. initData and viewOnClick cast mPresenter back to
        // RedPacketPresenter, which relies on this return type.
        return RedPacketPresenter(mActivity, this)
    }

    override fun initView() {
        // Every lateinit view field is assigned here. initData and all callbacks read them, so
        // they must run after this method or they throw UninitializedPropertyAccessException.
        mScrollView = rootView.findViewById(loadViewId("scroll_view"))
        roleNameTv = rootView.findViewById(loadViewId("tv_role_name"))
        serverInfoTv = rootView.findViewById(loadViewId("tv_server_info"))
        redPacketDetailsBtn = rootView.findViewById(loadViewId("btn_red_packet_detail"))
        limitPacketContainer = rootView.findViewById(loadViewId("container_limit_packet"))
        limitRuleImg = rootView.findViewById(loadViewId("img_limit_packet_rule"))
        limitRecyclerView = rootView.findViewById(loadViewId("rv_limit_packet"))
        levelRedPacketContainer = rootView.findViewById(loadViewId("container_level_red_packet"))
        levelRedPacketTv = rootView.findViewById(loadViewId("tv_level_red_packet"))
        levelRedPacketLine = rootView.findViewById(loadViewId("line_level_packet"))
        lightingRedPacketContainer = rootView.findViewById(loadViewId("container_lighting_red_packet"))
        lightingRedPacketTv = rootView.findViewById(loadViewId("tv_lighting_red_packet"))
        lightingRedPacketLine = rootView.findViewById(loadViewId("line_lighting_packet"))
        rechargeRedPacketContainer = rootView.findViewById(loadViewId("container_recharge_red_packet"))
        rechargeRedPacketTv = rootView.findViewById(loadViewId("tv_recharge_red_packet"))
        rechargeRedPacketLine = rootView.findViewById(loadViewId("line_recharge_packet"))
        loginRedPacketContainer = rootView.findViewById(loadViewId("container_login_red_packet"))
        loginRedPacketTv = rootView.findViewById(loadViewId("tv_login_red_packet"))
        loginRedPacketLine = rootView.findViewById(loadViewId("line_login_packet"))
        redPacketRecyclerView = rootView.findViewById(loadViewId("rv_red_packet"))
    }

    override fun initData() {
        // With no user extra data, both labels show placeholder text instead of role details.
        SdkController.getCurrentUserExtraData().let {
            if (it == null) {
                roleNameTv.text = "暂无角色信息"
                serverInfoTv.text = "暂无等级信息"
            } else {
                roleNameTv.text = it.roleName
                serverInfoTv.text = "${it.roleLevel}级　${it.serverName}"
            }
        }

        // The gift section starts hidden. Only onRedPacketTypeLoaded with TimeLimitGift makes it
        // visible.
        limitPacketContainer.visibility = View.GONE
        // The adapter gets the frame's own list, so later in-place edits show up after
        // notifyDataSetChanged.
        timedLimitGiftRecyclerAdapter = TimedLimitGiftRecyclerAdapter(mActivity, limitDataList)
        limitRecyclerView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        limitRecyclerView.adapter = timedLimitGiftRecyclerAdapter
        limitRecyclerView.isHorizontalScrollBarEnabled = false
        // setHasFixedSize tells RecyclerView that its own size does not change when adapter
        // contents change.
        limitRecyclerView.setHasFixedSize(true)

        redPacketRecyclerAdapter = RedPacketRecyclerAdapter(mActivity, redPacketDataList)
        redPacketRecyclerView.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        redPacketRecyclerView.adapter = redPacketRecyclerAdapter
        redPacketRecyclerView.isVerticalScrollBarEnabled = false
        redPacketRecyclerView.setHasFixedSize(true)

        // The cast holds because initPresenter always returns a RedPacketPresenter.
        val presenter = mPresenter as RedPacketPresenter

        // With no cached task config, initDataTask runs. Otherwise loadDataTask runs directly with
        // the presenter.
        if (SdkController.getRedPacketTaskConfigData() == null) {
            presenter.runOnMainThread(presenter.initDataTask())
        } else {
            presenter.runOnMainThread(presenter.loadDataTask(presenter))
        }

        // Listeners are registered after both adapters exist, so a tap cannot reach a callback
        // that touches an unbuilt adapter.
        redPacketDetailsBtn.setOnClickListener(this)
        limitRuleImg.setOnClickListener(this)
        levelRedPacketContainer.setOnClickListener(this)
        lightingRedPacketContainer.setOnClickListener(this)
        rechargeRedPacketContainer.setOnClickListener(this)
        loginRedPacketContainer.setOnClickListener(this)
    }

    /**
     * The presenter reports which type has been loaded. TimeLimitGift reveals the gift section,
     * and the four tab types highlight their header.
     */
    override fun onRedPacketTypeLoaded(redPacketType: RedPacketType) {
        runOnUIThread {
            when (redPacketType) {
                RedPacketType.TimeLimitGift -> {
                    // Visibility is only raised, never lowered here, so the gift section stays
                    // visible for the rest of this frame's life.
                    if (limitPacketContainer.visibility == View.GONE) {
                        limitPacketContainer.visibility = View.VISIBLE
                    }
                }

                // These four types select their tab header. Rebate and Invite fall to the empty
                // branch.
                RedPacketType.Level,
                RedPacketType.Pay,
                RedPacketType.Lightning,
                RedPacketType.Login -> {
                    selectTab(redPacketType)
                }

                else -> {

                }
            }
        }
    }

    // 等级红包和登录红包始终显示。
    override fun showTaskState(isRechargeTaskAvailable: Boolean, isLightTaskAvailable: Boolean) {
        // Example: (true, false) shows the recharge tab and removes the lightning tab, while level
        // and login remain visible.
        runOnUIThread {
            levelRedPacketContainer.visibility = View.VISIBLE
            rechargeRedPacketContainer.visibility = if (isRechargeTaskAvailable) {
                View.VISIBLE
            } else {
                View.GONE
            }
            lightingRedPacketContainer.visibility = if (isLightTaskAvailable) {
                View.VISIBLE
            } else {
                View.GONE
            }
            loginRedPacketContainer.visibility = View.VISIBLE
        }
    }

    // 更新标题头的状态。
    fun selectTab(type: RedPacketType) {
        // Clearing is scheduled first, so only the tab for this type ends up selected. Rebate,
        // TimeLimitGift and Invite clear every tab and select none.
        resetTabs()
        runOnUIThread {
            Logger.debug("$type -> 更新标题头")
            // Rebate, TimeLimitGift and Invite only log. Every other type sets both its text and
            // its underline as selected, so the two always change together.
            when (type) {
                RedPacketType.Rebate -> {
                    Logger.debug("$type 不处理标题头")
                }

                RedPacketType.TimeLimitGift -> {
                    Logger.debug("$type 不处理标题头")
                }

                RedPacketType.Pay -> {
                    rechargeRedPacketTv.isSelected = true
                    rechargeRedPacketLine.isSelected = true
                }

                RedPacketType.Level -> {
                    levelRedPacketTv.isSelected = true
                    levelRedPacketLine.isSelected = true
                }

                RedPacketType.Invite -> {
                    Logger.debug("$type 不处理标题头")
                }

                RedPacketType.Lightning -> {
                    lightingRedPacketTv.isSelected = true
                    lightingRedPacketLine.isSelected = true
                }

                RedPacketType.Login -> {
                    loginRedPacketTv.isSelected = true
                    loginRedPacketLine.isSelected = true
                }
            }
        }
    }

    /**
     * Replaces the displayed items for one type. Rebate and Invite data are dropped without any
     * change.
     */
    override fun showTaskList(redPacketType: RedPacketType, dataList: ArrayList<RedPacket>) {
        runOnUIThread {
            when (redPacketType) {
                RedPacketType.Rebate,
                RedPacketType.Invite -> {

                }

                RedPacketType.TimeLimitGift -> {
                    // Clear and addAll change the list the adapter already holds. An empty
                    // dataList therefore leaves the gift list empty.
                    limitDataList.clear()
                    limitDataList.addAll(dataList)
                    timedLimitGiftRecyclerAdapter.notifyDataSetChanged()
                }

                RedPacketType.Pay,
                RedPacketType.Level,
                RedPacketType.Lightning,
                RedPacketType.Login -> {
                    // Because all four tab types write into the same list, loading one tab's items
                    // replaces the items of the tab shown before.
                    redPacketDataList.clear()
                    redPacketDataList.addAll(dataList)
                    redPacketRecyclerAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Dispatches on view id. Tab containers only request data for their type, and the highlight
     * changes later through selectTab.
     */
    override fun viewOnClick(v: View) {
        if (v.id == redPacketDetailsBtn.id) {
            (mPresenter as RedPacketPresenter).sendMessage(ChannelEvent(ChannelEventCode.ShowRedPacketDetails))
        } else if (v.id == limitRuleImg.id) {
            val presenter = mPresenter as RedPacketPresenter
            val data = SdkController.getRedPacketTaskConfigData()
            if (data != null) {
                // The rule frame gets the time-limited gift rule from the config. With no
                // config, only a toast is shown.
                presenter.sendMessage(ChannelEvent(ChannelEventCode.ShowRuleFrame, data.config.timeLimitedGiftRule))
            } else {
                // The toast goes through the presenter's view reference rather than through this
                // frame directly.
                presenter.mView.toastMessage("配置异常")
            }
        } else if (v.id == levelRedPacketContainer.id) {
            (mPresenter as RedPacketPresenter).loadRedPacketData(RedPacketType.Level)
        } else if (v.id == lightingRedPacketContainer.id) {
            (mPresenter as RedPacketPresenter).loadRedPacketData(RedPacketType.Lightning)
        } else if (v.id == rechargeRedPacketContainer.id) {
            (mPresenter as RedPacketPresenter).loadRedPacketData(RedPacketType.Pay)
        } else if (v.id == loginRedPacketContainer.id) {
            (mPresenter as RedPacketPresenter).loadRedPacketData(RedPacketType.Login)
        } else {
            // Ids not matched above are passed to the base class handler.
            super.viewOnClick(v)
        }
    }

    /**
     * Marks one received red packet as claimed and shows its award. Items are matched by
     * redPacketId inside the list for that type.
     */
    override fun showReceiveResult(redPacketType: RedPacketType, redPacket: RedPacket, awardAmount: String) {
        runOnUIThread {
            when (redPacketType) {
                RedPacketType.Rebate,
                RedPacketType.Invite -> {

                }

                RedPacketType.TimeLimitGift -> {
                    // Stops at the first id match. Example: with ids [a, b] and a received id of
                    // b, only the second item gets the award and is marked claimed.
                    for (i in limitDataList.indices) {
                        val item = limitDataList[i]
                        if (item.redPacketId == redPacket.redPacketId) {
                            item.redPacketAward = awardAmount
                            item.markClaimed()
                            break
                        }
                    }
                    // The adapter is notified even when no id matched, in which case the list
                    // content is unchanged.
                    timedLimitGiftRecyclerAdapter.notifyDataSetChanged()
                }

                RedPacketType.Pay,
                RedPacketType.Level,
                RedPacketType.Lightning,
                RedPacketType.Login -> {
                    // Same update as the gift branch, but applied to the shared tab list. A packet
                    // from a tab that is no longer shown finds no match.
                    for (i in redPacketDataList.indices) {
                        val item = redPacketDataList[i]
                        if (item.redPacketId == redPacket.redPacketId) {
                            item.redPacketAward = awardAmount
                            item.markClaimed()
                            break
                        }
                    }
                    redPacketRecyclerAdapter.notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Deselects the text and underline of all four tabs. selectTab calls this before it marks one
     * tab as selected.
     */
    fun resetTabs() {
        runOnUIThread {
            Logger.debug("标题头 -> 默认")
            levelRedPacketTv.isSelected = false
            levelRedPacketLine.isSelected = false
            lightingRedPacketTv.isSelected = false
            lightingRedPacketLine.isSelected = false
            rechargeRedPacketTv.isSelected = false
            rechargeRedPacketLine.isSelected = false
            loginRedPacketTv.isSelected = false
            loginRedPacketLine.isSelected = false
        }
    }
}
