/*
 * Binds one red packet record into a list row for a "level" red packet. initView must run first:
 * it looks up the image, title, tag, description and status button by resource name and stores
 * them in lateinit fields. bindRedPacket then fills every view from the RedPacket, mainly from
 * redPacketStatus and exchangeType. Pressing the status button serializes the whole packet to JSON
 * with Gson and sends it as a RedPacketClick ChannelEvent through sendMessage.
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

class LevelRedPacketViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {

    private lateinit var redPacketImg: AppCompatImageView
    private lateinit var redPacketTitleTv: AppCompatTextView
    private lateinit var tagReceiverImmediately: AppCompatImageView
    private lateinit var redPacketDescTv: AppCompatTextView
    /**
     * The button's label, colors, enabled state and click listener are all reset on each bind from
     * redPacketStatus.
     */
    private lateinit var statusBtn: AppCompatButton

    /**
     * IDs are resolved by name through loadViewId. Any lateinit field read before this has run
     * throws UninitializedPropertyAccessException.
     */
    override fun initView(itemView: View) {
        redPacketImg = itemView.findViewById(loadViewId("img_red_packet"))
        redPacketTitleTv = itemView.findViewById(loadViewId("tv_red_packet_title"))
        tagReceiverImmediately = itemView.findViewById(loadViewId("img_tag_receiver_immediately"))
        redPacketDescTv = itemView.findViewById(loadViewId("tv_red_packet_desc"))
        statusBtn = itemView.findViewById(loadViewId("btn_packet_status"))
    }

    fun bindRedPacket(redPacket: RedPacket) {
        // exchangeType 1 or 3 shows this tag. The same test later picks the status 2 button label.
        tagReceiverImmediately.visibility =
            if (redPacket.exchangeType == 1 || redPacket.exchangeType == 3) View.VISIBLE else View.GONE

        // Only a claimed packet (status 1) gets HTML text that shows the award in red.
        if (redPacket.redPacketStatus == 1) {
            var desc = redPacket.redPacketDesc
            // Reward type 1 adds the 元 unit after the award and type 2 shows the bare amount. Any
            // other type keeps redPacketDesc, but that text still goes through formatHtml.
            when (redPacket.redPacketRewardType) {
                1 -> desc = "打开获得了<font color=#E23D3D>${redPacket.redPacketAward}</font>元"
                2 -> desc = "打开获得了<font color=#E23D3D>${redPacket.redPacketAward}</font>"
            }
            redPacketDescTv.text = StringUtils.formatHtml(desc)
        } else {
            redPacketDescTv.text = redPacket.redPacketDesc
        }

        redPacketImg.loadImage(loadDrawableId("spk_red_packet_level"))
        // Android does not deliver clicks to a disabled button. So the listener below fires only
        // for status 2.
        statusBtn.isEnabled = redPacket.redPacketStatus == 2
        redPacketTitleTv.text = redPacket.redPacketName

        // A status outside 0–4 matches no branch, so the button keeps the label and colors set by
        // the previous bind of this recycled holder.
        when (redPacket.redPacketStatus) {
            0 ->{
                val currentTime = System.currentTimeMillis() / 1000
                // Both sides are in seconds, so redPacketEndTime is read as Unix epoch seconds.
                val seconds = redPacket.redPacketEndTime.toLong() - currentTime
                // Long division truncates. For 200000 s left, days = 2 and the label shows 2 days.
                // For 5000 s left, days = 0, so the hours branch gives 5000 / 3600 = 1 hour.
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

        // The listener is replaced on every bind, so it always captures the packet most recently
        // bound to this row.
        statusBtn.setOnClickListener {
            val event = ChannelEvent(
                ChannelEventCode.RedPacketClick,
                GsonUtils.createGson().toJson(redPacket)
            )
            this.sendMessage(event)
        }
    }
}
