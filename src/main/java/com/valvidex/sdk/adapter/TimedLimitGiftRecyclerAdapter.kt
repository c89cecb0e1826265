/*
 * Feeds a list of red packets to a RecyclerView. Every row gets the same view type and layout, and
 * each row is wrapped in a TimeLimitGiftRedPacketViewHolder bound to the packet at its position.
 */
package com.valvidex.sdk.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.recyclerView.BaseRecyclerViewAdapter
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.models.redPacket.RedPacket
import com.valvidex.sdk.viewHolder.redPacket.TimeLimitGiftRedPacketViewHolder

/**
 * mDataList is only read by position here, so the row count and binding follow whatever list the
 * caller passed in.
 */
class TimedLimitGiftRecyclerAdapter(context: Context, private val mDataList: List<RedPacket>) : BaseRecyclerViewAdapter(context) {

    companion object {
        const val RED_PACKET = 0
        const val RED_PACKET_LIMIT = 1
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    // Every item is shown with the time-limited red packet layout
    override fun getItemViewType(position: Int): Int {
        return RED_PACKET_LIMIT
    }

    /**
     * viewType is ignored, so the same layout is inflated for any type that is asked for.
     */
    override fun initLayoutId(viewType: Int): Int {
        return loadLayoutId("spk_item_red_packet_limit")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val packet = mDataList[position]
        // Holders of any other type are left unbound, but onCreateViewHolder as shown always
        // builds the time-limited holder.
        when (holder) {
            is TimeLimitGiftRedPacketViewHolder -> {
                holder.bindRedPacket(packet)
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return TimeLimitGiftRedPacketViewHolder(mContext, loadContentView(parent, viewType))
    }
}
