/*
 * Binds one recharge-type red packet record to a list row and reports taps on its status button.
 * It follows the same flow as the login row but loads a different icon and has no flash tag.
 * initView must fill the lateinit view fields before bindRedPacket uses them. Each bind derives
 * the tag visibility, description, button text, colors and enabled state from the packet's status,
 * exchange type and reward type. A tap sends the packet as JSON in a RedPacketClick ChannelEvent
 * via sendMessage.
 */
package com.valvidex.sdk.viewHolder.redPacket

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.StringUtils
import com.plugin.glide.loadImage
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.redPacket.RedPacket

class RechargeRedPacketViewHolder(context: Context, itemView: View) :
    BaseViewHolder(context, itemView) {
    private lateinit var redPacketImg: AppCompatImageView// 图标
    private lateinit var redPacketTitleTv: AppCompatTextView // 红包标题
    private lateinit var tagReceiverImmediately: AppCompatImageView
    private lateinit var redPacketDescTv: AppCompatTextView // 红包介绍
    private lateinit var statusBtn: AppCompatButton // 红包状态

    /**
     * The ids are resolved from resource names at runtime through loadViewId, so the layout must
     * use exactly these names.
     */
    override fun initView(itemView: View) {
        redPacketImg = itemView.findViewById(loadViewId("img_red_packet"))
        redPacketTitleTv = itemView.findViewById(loadViewId("tv_red_packet_title"))
        tagReceiverImmediately = itemView.findViewById(loadViewId("img_tag_receiver_immediately"))
        redPacketDescTv = itemView.findViewById(loadViewId("tv_red_packet_desc"))
        statusBtn = itemView.findViewById(loadViewId("btn_packet_status"))
    }

    /**
     * Each call resets every bound view, which keeps a reused row from showing stale data from an
     * earlier packet.
     */
    fun bindRedPacket(redPacket: RedPacket) {
        // exchangeType 1 or 3 shows the tag and any other value hides it. The same test picks the
        // status-2 button label below.
        tagReceiverImmediately.visibility =
            if (redPacket.exchangeType == 1 || redPacket.exchangeType == 3) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The HTML description with the award in red applies only at status 1. Other statuses show
        // redPacketDesc unformatted.
        if (redPacket.redPacketStatus == 1) {
            var redPacketDesc = redPacket.redPacketDesc
            // Type 1 adds the yuan unit and type 2 leaves the award bare. Unlisted types fall
            // through with redPacketDesc unchanged, but it is still parsed as HTML.
            when (redPacket.redPacketRewardType) {
                1 -> redPacketDesc =
                    "打开获得了<font color=#E23D3D>${redPacket.redPacketAward}</font>元"

                2 -> redPacketDesc =
                    "打开获得了<font color=#E23D3D>${redPacket.redPacketAward}</font>"
            }
            redPacketDescTv.text = StringUtils.formatHtml(redPacketDesc)
        } else {
            redPacketDescTv.text = redPacket.redPacketDesc
        }
        // This icon is the only visual difference from the login row besides the missing flash
        // tag.
        redPacketImg.loadImage(
            loadDrawableId("spk_red_packet_pay")
        )
        // Only status 2 leaves the button enabled.
        statusBtn.isEnabled = redPacket.redPacketStatus == 2
        redPacketTitleTv.text = redPacket.redPacketName
        val nowUnix = System.currentTimeMillis() / 1000
        when (redPacket.redPacketStatus) {
            0 -> {
                // Example: with an end time 90000 s ahead, 90000 / 86400 = 1, so the button shows
                // 1 day. With 7200 s left, days is 0, so it shows 7200 / 3600 = 2 hours.
                val distanceSeconds = redPacket.redPacketEndTime.toLong() - nowUnix
                val days: Long = distanceSeconds / 86400
                if (days > 0) {
                    statusBtn.text = "剩余${days}天"
                } else {
                    val hours: Long = distanceSeconds / 3600
                    statusBtn.text = "剩余${hours}小时"
                }
                // The light-blue text on this background marks a packet still counting down.
                statusBtn.setTextColor(Color.parseColor("#95F8FF"))
                statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rcc_s1_0095fe_c10"))
            }

            1 -> {
                statusBtn.text = "已领取"
                statusBtn.setTextColor(Color.WHITE)
                statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rc_solid_ddd_c10"))
            }

            2 -> {
                // Status 2 is the claimable state, and the label depends on exchangeType.
                statusBtn.text = if (redPacket.exchangeType == 1 || redPacket.exchangeType == 3) {
                    "提现"
                } else {
                    "领取"
                }
                statusBtn.setTextColor(Color.WHITE)
                statusBtn.setBackgroundResource(loadDrawableId("issue_bg_rc_gradient_red_packet_c10"))
            }

            3 -> {
                statusBtn.text = "已过期"
                statusBtn.setTextColor(Color.WHITE)
                statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rc_solid_ddd_c10"))
            }

            4 -> {
                statusBtn.text = "已抢光"
                statusBtn.setTextColor(Color.WHITE)
                statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rc_solid_ddd_c10"))
            }
        }

        // Rebinding replaces this listener, so a tap always reports the packet from the latest
        // bind.
        statusBtn.setOnClickListener { v ->
            sendRedPacketClick(this, redPacket, v)
        }
    }

    companion object {
        /**
         * The view parameter is unused. Only the holder, used for sendMessage, and the
         * Gson-serialized packet reach the event.
         */
        fun sendRedPacketClick(
            viewHolder: RechargeRedPacketViewHolder,
            redPacket: RedPacket,
            v: View,
        ) {
            viewHolder.sendMessage(ChannelEvent(ChannelEventCode.RedPacketClick, GsonUtils.createGson().toJson(redPacket)))
        }
    }
}
