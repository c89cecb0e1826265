/*
 * Binds one red packet record into a list row for a "lighting" red packet. Its binding is the same
 * as LevelRedPacketViewHolder except for the packet image drawable. initView must run first: it
 * looks up the views by resource name into lateinit fields, including an extra flash tag image.
 * bindRedPacket sets the tag visibility, description, title, button state and label from
 * redPacketStatus and exchangeType. The status button sends the packet as Gson JSON in a
 * RedPacketClick ChannelEvent.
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

class LightingRedPacketViewHolder(context: Context, itemView: View) :
    BaseViewHolder(context, itemView) {

    private lateinit var redPacketImg: AppCompatImageView
    private lateinit var redPacketTitleTv: AppCompatTextView
    private lateinit var tagFlashRedPacket: AppCompatImageView
    private lateinit var tagReceiverImmediately: AppCompatImageView
    private lateinit var redPacketDescTv: AppCompatTextView
    /**
     * The button's label, colors, enabled state and click listener are all rewritten on each bind
     * from redPacketStatus.
     */
    private lateinit var statusBtn: AppCompatButton

    /**
     * Views are found through loadViewId using string names, not generated ID constants. Any
     * lateinit field read before this runs throws.
     */
    override fun initView(itemView: View) {
        redPacketImg = itemView.findViewById(loadViewId("img_red_packet"))
        redPacketTitleTv = itemView.findViewById(loadViewId("tv_red_packet_title"))
        tagFlashRedPacket = itemView.findViewById(loadViewId("img_tag_flash_red_packet"))
        tagReceiverImmediately = itemView.findViewById(loadViewId("img_tag_receiver_immediately"))
        redPacketDescTv = itemView.findViewById(loadViewId("tv_red_packet_desc"))
        statusBtn = itemView.findViewById(loadViewId("btn_packet_status"))
    }

    fun bindRedPacket(redPacket: RedPacket) {
        // The tag is VISIBLE only for exchangeType 1 or 3 and GONE otherwise. Both branches are
        // set so a recycled row never keeps the previous item's visibility.
        tagReceiverImmediately.visibility =
            if (redPacket.exchangeType == 1 || redPacket.exchangeType == 3) View.VISIBLE else View.GONE

        // Only status 1 (claimed) builds HTML text. All other statuses show redPacketDesc as plain
        // text.
        if (redPacket.redPacketStatus == 1) {
            var desc = redPacket.redPacketDesc
            // Reward type 1 appends the 元 unit and type 2 shows only the amount. Other reward
            // types fall through with redPacketDesc, which is still passed to formatHtml.
            when (redPacket.redPacketRewardType) {
                1 -> desc = "打开获得了<font color=#E23D3D>${redPacket.redPacketAward}</font>元"
                2 -> desc = "打开获得了<font color=#E23D3D>${redPacket.redPacketAward}</font>"
            }
            redPacketDescTv.text = StringUtils.formatHtml(desc)
        } else {
            redPacketDescTv.text = redPacket.redPacketDesc
        }

        redPacketImg.loadImage(loadDrawableId("spk_red_packet_lighting"))
        // Clicks on a disabled Android view are not delivered, so the listener only acts on status
        // 2 packets.
        statusBtn.isEnabled = redPacket.redPacketStatus == 2
        redPacketTitleTv.text = redPacket.redPacketName

        // Statuses outside 0–4 match no branch and leave the button's earlier label and colors
        // unchanged.
        when (redPacket.redPacketStatus) {
            0 ->{
                val currentTime = System.currentTimeMillis() / 1000
                // Current time is converted to seconds, so redPacketEndTime is read as epoch
                // seconds.
                val seconds = redPacket.redPacketEndTime.toLong() - currentTime
                // Integer division. With 90000 s left, days = 1 and the label shows 1 day. With
                // 7300 s left, days = 0 and hours = 7300 / 3600 = 2.
                val days = seconds / (24 * 3600)

                if (days > 0) {
                    statusBtn.text = "剩余${days}天"
                } else {
                    val hours = seconds / 3600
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
                // Exchange types 1 and 3 get the withdraw label (提现) and all others get the claim
                // label (领取).
                statusBtn.text = if (redPacket.exchangeType == 1 || redPacket.exchangeType == 3){
                    "提现"
                } else {"领取"}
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

        // A new listener each bind captures the current packet, so a recycled row sends the right
        // record.
        statusBtn.setOnClickListener {
            val event = ChannelEvent(
                ChannelEventCode.RedPacketClick,
                GsonUtils.createGson().toJson(redPacket)
            )
            this.sendMessage(event)
        }
    }
}
