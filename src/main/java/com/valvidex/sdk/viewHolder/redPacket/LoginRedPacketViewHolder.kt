/*
 * Binds one login-type red packet record to a list row's views and reports taps on the row's
 * status button. initView looks up the row's child views by resource name, and bindRedPacket then
 * fills them from a RedPacket. The lateinit view fields are shared by both methods, so initView
 * must run before bindRedPacket. Each bind installs a new click listener on the status button. A
 * tap sends the whole packet, serialized to JSON, as a RedPacketClick ChannelEvent through the
 * holder's sendMessage.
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

class LoginRedPacketViewHolder(context: Context, itemView: View) :
    BaseViewHolder(context, itemView) {
    private lateinit var redPacketImg: AppCompatImageView// 图标
    private lateinit var redPacketTitleTv: AppCompatTextView // 红包标题
    private lateinit var tagFlashRedPacket: AppCompatImageView
    private lateinit var tagReceiverImmediately: AppCompatImageView
    private lateinit var redPacketDescTv: AppCompatTextView // 红包介绍
    private lateinit var statusBtn: AppCompatButton // 红包状态

    /**
     * Views are found by resource name through loadViewId rather than by generated R ids. A name
     * missing from the layout leaves findViewById with nothing to assign to these non-null fields.
     */
    override fun initView(itemView: View) {
        redPacketImg = itemView.findViewById(loadViewId("img_red_packet"))
        redPacketTitleTv = itemView.findViewById(loadViewId("tv_red_packet_title"))
        tagFlashRedPacket = itemView.findViewById(loadViewId("img_tag_flash_red_packet"))
        tagReceiverImmediately = itemView.findViewById(loadViewId("img_tag_receiver_immediately"))
        redPacketDescTv = itemView.findViewById(loadViewId("tv_red_packet_desc"))
        statusBtn = itemView.findViewById(loadViewId("btn_packet_status"))
    }

    /**
     * Every view this method touches is set explicitly on each call, so a reused holder does not
     * keep the previous packet's tag, text or listener.
     */
    fun bindRedPacket(redPacket: RedPacket) {
        // The tag is both shown and hidden here. Only exchangeType 1 or 3 shows it; any other
        // value hides it.
        tagReceiverImmediately.visibility =
            if (redPacket.exchangeType == 1 || redPacket.exchangeType == 3) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Only status 1 gets the award-highlight description. Every other status shows
        // redPacketDesc as plain text.
        if (redPacket.redPacketStatus == 1) {
            var redPacketDesc = redPacket.redPacketDesc
            // Reward type 1 appends the yuan unit after the highlighted award, and type 2 shows
            // the bare award. Any other type keeps redPacketDesc, which is still run through
            // formatHtml.
            when (redPacket.redPacketRewardType) {
                1 -> redPacketDesc =
                    "打开获得了<font color=#E23D3D>${redPacket.redPacketAward}</font>元"

                2 -> redPacketDesc =
                    "打开获得了<font color=#E23D3D>${redPacket.redPacketAward}</font>"
            }
            // formatHtml turns the font tag into colored text instead of showing the markup
            // literally.
            redPacketDescTv.text = StringUtils.formatHtml(redPacketDesc)
        } else {
            redPacketDescTv.text = redPacket.redPacketDesc
        }
        redPacketImg.loadImage(
            loadDrawableId("spk_red_packet_login")
        )
        // Only status 2 leaves the button clickable. The listener is still attached for every
        // status.
        statusBtn.isEnabled = redPacket.redPacketStatus == 2
        redPacketTitleTv.text = redPacket.redPacketName
        // Epoch seconds, to match the units of redPacketEndTime used below.
        val nowUnix = System.currentTimeMillis() / 1000
        when (redPacket.redPacketStatus) {
            0 -> {
                // The remaining seconds are shown as whole days if at least one full day is left,
                // otherwise as whole hours. For example, 200000 s gives 200000 / 86400 = 2 days,
                // and 50000 s gives 0 days, then 50000 / 3600 = 13 hours.
                val distanceSeconds = redPacket.redPacketEndTime.toLong() - nowUnix
                val days: Long = distanceSeconds / 86400
                if (days > 0) {
                    statusBtn.text = "剩余${days}天"
                } else {
                    // Integer division truncates, so anything under 3600 s left shows 0 hours.
                    val hours: Long = distanceSeconds / 3600
                    statusBtn.text = "剩余${hours}小时"
                }
                statusBtn.setTextColor(Color.parseColor("#95F8FF"))
                statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rcc_s1_0095fe_c10"))
            }

            1 -> {
                statusBtn.text = "已领取"
                statusBtn.setTextColor(Color.WHITE)
                statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rc_solid_ddd_c10"))
            }

            2 -> {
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

        // The lambda captures this bind's redPacket, and setOnClickListener replaces the listener
        // from any earlier bind.
        statusBtn.setOnClickListener { v ->
            sendRedPacketClick(this, redPacket, v)
        }
    }

    companion object {
        /**
         * Serializes the packet with the shared Gson instance and forwards it as a RedPacketClick
         * event. The clicked view is received but not used.
         */
        fun sendRedPacketClick(
            viewHolder: LoginRedPacketViewHolder,
            redPacket: RedPacket,
            v: View,
        ) {
            viewHolder.sendMessage(ChannelEvent(ChannelEventCode.RedPacketClick, GsonUtils.createGson().toJson(redPacket)))
        }
    }
}
