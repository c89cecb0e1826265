/*
 * Hosts the red packet feature's dialog: one swappable content frame above three tabs for the
 * personal page, the red packet page and gifts. The initial load and each tab click ask the
 * presenter for a frame type, and the presenter answers through this view's showRedPacket. That
 * call hops to the UI thread, where showChildFrame replaces the content frame and updates which
 * tab is highlighted. Size and placement follow orientation: three quarters of the screen height
 * at the bottom in portrait, and two thirds of the width at the start edge in landscape. initData
 * wires click listeners onto the views found in initView, so those lookups have to happen first.
 */
package com.valvidex.sdk.dialog.floatView.redPacket

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.frame.BaseFrameLayout
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.frame.gift.GiftFrame
import com.valvidex.sdk.frame.mine.MineFrame
import com.valvidex.sdk.frame.redPacket.details.RedPacketDetailsFrame
import com.valvidex.sdk.frame.redPacket.empty.RedPacketEmptyDataFrame
import com.valvidex.sdk.frame.redPacket.exchange.ExchangeFrame
import com.valvidex.sdk.frame.redPacket.limit.RedPacketLimitFrame
import com.valvidex.sdk.frame.redPacket.root.RedPacketFrame
import com.valvidex.sdk.frame.rule.RuleFrame
import com.valvidex.sdk.models.type.RedPacketFrameType
import com.valvidex.sdk.utils.Logger

/**
 * Implements the contract's View side, and the presenter built in initPresenter decides which
 * frame type to show through this class.
 */
internal class RedPacketFloatViewDialog(activity: Activity) : BasePresenterDialog(activity),
    IRedPacketFloatViewContract.View {

    /*** view*/
    private lateinit var closeContainer: FrameLayout
    /**
     * Content host; showChildFrame clears it and then adds at most one child frame.
     */
    private lateinit var mFrameLayout: FrameLayout
    private lateinit var mineContainer: ConstraintLayout
    private lateinit var mineImg: AppCompatImageView
    private lateinit var mineTv: AppCompatTextView
    private lateinit var redPacketContainer: ConstraintLayout
    private lateinit var redPacketImg: AppCompatImageView
    private lateinit var redPacketTv: AppCompatTextView
    private lateinit var giftContainer: ConstraintLayout
    private lateinit var giftImg: AppCompatImageView
    private lateinit var giftTv: AppCompatTextView

    /*** data*/
    private var childView: BaseFrameLayout? = null

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_float_view_red_packet")
    }

    override fun initPresenter(): IPresenter {
        return RedPacketFloatViewPresenter(mActivity, this)
    }

    override fun initView() {
        closeContainer = rootView.findViewById(loadViewId("container_close"))
        mFrameLayout = rootView.findViewById(loadViewId("frame_content"))
        mineContainer = rootView.findViewById(loadViewId("container_mine"))
        mineImg = rootView.findViewById(loadViewId("img_mine"))
        mineTv = rootView.findViewById(loadViewId("tv_mine"))
        redPacketContainer = rootView.findViewById(loadViewId("container_red_packet"))
        redPacketImg = rootView.findViewById(loadViewId("img_red_packet"))
        redPacketTv = rootView.findViewById(loadViewId("tv_red_packet"))
        giftContainer = rootView.findViewById(loadViewId("container_gift"))
        giftImg = rootView.findViewById(loadViewId("img_gift"))
        giftTv = rootView.findViewById(loadViewId("tv_gift"))
    }

    /**
     * Opens on the red packet tab. The empty string is the content argument, which only the Rule
     * frame receives in showChildFrame.
     */
    override fun initData() {
        (mPresenter as RedPacketFloatViewPresenter).showRedPacket(RedPacketFrameType.RedPacket, "")

        closeContainer.setOnClickListener(this)
        mineContainer.setOnClickListener(this)
        redPacketContainer.setOnClickListener(this)
        giftContainer.setOnClickListener(this)
    }

    /**
     * Close hands off to the presenter's onDetached. Each tab requests its own frame type, and any
     * other view id falls through to the base handling.
     */
    override fun viewOnClick(v: View) {
        when (v.id) {
            closeContainer.id -> (mPresenter as RedPacketFloatViewPresenter).onDetached()
            mineContainer.id -> (mPresenter as IRedPacketFloatViewContract.Presenter).showRedPacket(
                RedPacketFrameType.Mine, ""
            )
            redPacketContainer.id -> (mPresenter as IRedPacketFloatViewContract.Presenter).showRedPacket(
                RedPacketFrameType.RedPacket, ""
            )
            giftContainer.id -> (mPresenter as IRedPacketFloatViewContract.Presenter).showRedPacket(
                RedPacketFrameType.Gift, ""
            )
            else -> super.viewOnClick(v)
        }
    }

    /**
     * Portrait only. The integer division runs before the multiplication, so a 2400 px screen
     * gives 2400 / 4 * 3 = 1800, and 2401 px also gives 1800.
     */
    override fun initDialogHeight(): Int {
        return if (ScreenUtils.isScreenPortrait(mActivity)) {
            ScreenUtils.getScreenHeight(mActivity) / 4 * 3
        } else {
            super.initDialogHeight()
        }
    }

    override fun initDialogWidth(): Int {
        return if (ScreenUtils.isScreenPortrait(mActivity)) {
            super.initDialogWidth()
        } else {
            // Landscape only. For example, a 2340 px screen width gives 2340 / 3 * 2 = 1560.
            ScreenUtils.getScreenWidth(mActivity) / 3 * 2
        }
    }

    /**
     * Portrait anchors the dialog to the bottom like a sheet, and landscape docks it to the start
     * edge, which matches the size overrides above.
     */
    override fun initDialogGravity(): Int {
        return if (ScreenUtils.isScreenPortrait(mActivity)) {
            Gravity.BOTTOM
        } else {
            Gravity.START
        }
    }

    override fun showRedPacket(frameType: RedPacketFrameType, content: String) {
        Logger.debug("showChildView , RedPacketFrameType : ${frameType}")
        // Building and swapping frames touches views, so that work is posted through runOnUIThread
        // instead of running on the caller's thread.
        runOnUIThread { showChildFrame(frameType, content) }
    }

    private fun showChildFrame(type: RedPacketFrameType, data: String) {
        // Only clears when an earlier frame was set. On the first call, childView is still null
        // and the container is left as is.
        if (childView != null) {
            mFrameLayout.removeAllViews()
        }

        childView = when (type) {
            RedPacketFrameType.Mine -> MineFrame(mActivity)
            RedPacketFrameType.RedPacket -> {
                // The red packet tab chooses between three frames. With no current user extra data
                // or no task config, it shows the empty frame. It shows RedPacketFrame only when
                // the role participates and the user's serverId is among the active server ids.
                // Otherwise it shows the limit frame; for example, an active server with a
                // non-participating role still gets RedPacketLimitFrame.
                val currentUserExtraData = SdkController.getCurrentUserExtraData()
                if (currentUserExtraData != null) {
                    val redPacketTaskConfig = SdkController.getRedPacketTaskConfigData()
                    if (redPacketTaskConfig == null) {
                        RedPacketEmptyDataFrame(mActivity)
                    } else {
                        val isRoleParticipating =
                            redPacketTaskConfig.config.isRoleParticipate()
                        val isServerActive =
                            redPacketTaskConfig.config.getActiveServerIds()
                                .contains(currentUserExtraData.serverId)
                        if (isRoleParticipating && isServerActive) {
                            RedPacketFrame(mActivity)
                        } else {
                            RedPacketLimitFrame(mActivity)
                        }
                    }
                } else {
                    RedPacketEmptyDataFrame(mActivity)
                }
            }
            RedPacketFrameType.RedPacketDetails -> RedPacketDetailsFrame(mActivity)
            RedPacketFrameType.RedPacketExchange -> ExchangeFrame(mActivity)
            RedPacketFrameType.Rule -> RuleFrame(mActivity, data)
            RedPacketFrameType.Gift -> GiftFrame(mActivity)
            else -> null
        }

        // Sub-pages keep the current tab selection
        val subPageTypes = listOf(
            RedPacketFrameType.RedPacketDetails,
            RedPacketFrameType.RedPacketExchange,
            RedPacketFrameType.Rule
        )
        // Details, exchange and rule pages skip this reset, so the tab that opened them stays
        // highlighted. Every other type clears all six highlights before the switch below selects
        // exactly one tab.
        if (!subPageTypes.contains(type)) {
            mineImg.isSelected = false
            mineTv.isSelected = false
            redPacketImg.isSelected = false
            redPacketTv.isSelected = false
            giftImg.isSelected = false
            giftTv.isSelected = false
        }
        when (type) {
            RedPacketFrameType.Mine -> {
                mineImg.isSelected = true
                mineTv.isSelected = true
            }
            // The empty and limit frame types also highlight the red packet tab, since they
            // represent states of that same tab.
            RedPacketFrameType.RedPacket, RedPacketFrameType.RedPacketEmpty, RedPacketFrameType.RedPacketLimit -> {
                redPacketImg.isSelected = true
                redPacketTv.isSelected = true
            }
            RedPacketFrameType.Gift -> {
                giftImg.isSelected = true
                giftTv.isSelected = true
            }
            else -> {
            }
        }

        // A null childView, such as from a type the switch does not cover, leaves the container
        // empty after the removal above.
        childView?.let { mFrameLayout.addView(it) }
    }
}
