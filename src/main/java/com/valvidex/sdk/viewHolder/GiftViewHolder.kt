/*
 * Shows one gift package's name with a receive button. bindGift sets the name and wires the
 * button. A tap serializes the entire GiftModel to JSON with GsonUtils and passes it to
 * sendMessage as a ReceiveGift ChannelEvent.
 */
package com.valvidex.sdk.viewHolder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.base.utils.GsonUtils
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.models.GiftModel
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode

/**
 * ViewHolder- 礼包
 */
class GiftViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {

    private lateinit var nameTv: AppCompatTextView
    private lateinit var receiveBtn: AppCompatButton

    fun bindGift(model: GiftModel) {
        nameTv.text = model.name
        // The listener captures the model at bind time, so it is set again on each bind. A reused
        // row then never sends the gift it showed before.
        receiveBtn.setOnClickListener {
            onReceiveClick(model, it)
        }
    }

    override fun initView(itemView: View) {
        nameTv = itemView.findViewById(loadViewId("tv_name"))
        receiveBtn = itemView.findViewById(loadViewId("btn_receive"))
    }

    private fun onReceiveClick(model: GiftModel, view: View) {
        sendMessage(
            ChannelEvent(
                ChannelEventCode.ReceiveGift,
                GsonUtils.createGson().toJson(model)
            )
        )
    }
}
