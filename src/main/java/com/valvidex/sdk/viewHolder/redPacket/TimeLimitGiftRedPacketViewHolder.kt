/*
 * Renders one time-limited red packet row and reports clicks on its status button. initView looks
 * up the four views and must run before bindRedPacket, because they are lateinit fields.
 * bindRedPacket fills the title and image by reward type, the description, and the button text,
 * colour and background by packet status. The button click then passes the whole packet,
 * serialized to JSON, to the host as a channel event.
 */
package com.valvidex.sdk.viewHolder.redPacket

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.plugin.base.utils.GsonUtils
import com.plugin.glide.loadImage
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.redPacket.RedPacket

class TimeLimitGiftRedPacketViewHolder(context: Context, view: View) : BaseViewHolder(context, view) {
	private lateinit var packetTitleTv: AppCompatTextView
	private lateinit var redPacketImg: AppCompatImageView
	private lateinit var descTv: AppCompatTextView
	private lateinit var statusBtn: AppCompatButton


	fun bindRedPacket(redPacket: RedPacket) {
		// Reward type 2 loads the packet's image with the level drawable as placeholder; type 1
		// uses only the local drawable. Other types leave the title and image as they are.
		when (redPacket.redPacketRewardType) {
			2 -> {
				packetTitleTv.setText(redPacket.redPacketAward)
				redPacketImg.loadImage(redPacket.redPacketImage, loadDrawableId("spk_red_packet_level"))
			}

			1 -> {
				packetTitleTv.text = "${redPacket.redPacketAward}"
				redPacketImg.setImageResource(loadDrawableId("spk_red_packet_level"))
			}
		}
		descTv.text = redPacket.redPacketDesc
		when (redPacket.redPacketStatus) {
			0 -> {
				// 剩余时间不足一天时按小时显示
				val currentTimeStamp = System.currentTimeMillis() / 1000
				// redPacketEndTime is compared with the current time in seconds, not milliseconds.
				val residueSeconds = redPacket.redPacketEndTime.toLong() - currentTimeStamp
				// Integer division floors: an end 90000 s away gives 1 day, and 7200 s away gives
				// 0 days and then 2 hours.
				val residueDay = residueSeconds / (60 * 60 * 24)
				if (residueDay > 0) statusBtn.text = "剩余${residueDay}天"
				else {
					val residueHour = residueSeconds / 3600
					statusBtn.text = "剩余${residueHour}小时"
				}
				statusBtn.setTextColor(Color.parseColor("#95F8FF"))
				statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rcc_s1_0095fe_c10"))
			}

			1 -> {
				statusBtn.text = "已领取"
				statusBtn.setTextColor(Color.WHITE)
				statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rc_solid_ddd_c10"))
			}

			3 -> {
				statusBtn.text = "已过期"
				statusBtn.setTextColor(Color.WHITE)
				statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rc_solid_ddd_c10"))
			}

			2 -> {
				// In the status-2 branch, exchange types 1 and 3 label the button for withdrawal
				// and the rest for claiming.
				statusBtn.text = when (redPacket.exchangeType) {
					1,
					3 -> "提现"

					else -> "领取"
				}
				statusBtn.setTextColor(Color.WHITE)
				statusBtn.setBackgroundResource(loadDrawableId("issue_bg_rc_gradient_red_packet_c10"))
			}

			4 -> {
				statusBtn.text = "已抢光"
				statusBtn.setTextColor(Color.WHITE)
				statusBtn.setBackgroundResource(loadDrawableId("spk_bg_rc_solid_ddd_c10"))
			}
		}

		// The listener is set again on each bind, so it always carries the packet from the latest
		// bind.
		statusBtn.setOnClickListener {
			sendRedPacketClick(this, redPacket, it)
		}
	}

	companion object {
		/**
		 * 发送红包点击事件
		 */
		fun sendRedPacketClick(viewHolder: TimeLimitGiftRedPacketViewHolder, redPacket: RedPacket, view: View) {
			// Gson serializes the entire packet into the event payload.
			viewHolder.sendMessage(
				ChannelEvent(
					ChannelEventCode.RedPacketClick,
					GsonUtils.createGson().toJson(redPacket)
				)
			)
		}
	}

	override fun initView(itemView: View) {
		packetTitleTv = itemView.findViewById(loadViewId("tv_red_packet_title"))
		redPacketImg = itemView.findViewById(loadViewId("img_red_packet"))
		descTv = itemView.findViewById(loadViewId("tv_red_packet_desc"))
		statusBtn = itemView.findViewById(loadViewId("btn_packet_status"))
	}
}
