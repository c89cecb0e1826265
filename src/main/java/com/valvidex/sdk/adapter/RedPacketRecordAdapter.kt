/*
 * Turns a list of RedPacketDetailsRecord entries into rows of the spk_item_red_packet_record
 * layout, one RedPacketRecordViewHolder each, all of one view type.
 */
package com.valvidex.sdk.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.recyclerView.BaseRecyclerViewAdapter
import com.valvidex.sdk.models.redPacket.RedPacketDetailsRecord
import com.valvidex.sdk.viewHolder.RedPacketRecordViewHolder

class RedPacketRecordAdapter(
    context: Context,
    private val mDataList: MutableList<RedPacketDetailsRecord>
) : BaseRecyclerViewAdapter(context) {

    override fun getItemCount(): Int = mDataList.size

    override fun initLayoutId(viewType: Int): Int = loadLayoutId("spk_item_red_packet_record")

    /**
     * The position indexes straight into the shared list, so the list must not shrink before
     * binding unless a notify call comes first.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RedPacketRecordViewHolder).bindRecord(mDataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RedPacketRecordViewHolder(mContext, loadContentView(parent, viewType))

}
