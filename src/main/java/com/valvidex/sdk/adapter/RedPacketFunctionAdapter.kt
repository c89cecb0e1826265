/*
 * Lists RedPacketFloatingFunctionModel entries with the spk_item_function_red_packet layout and
 * hands each entry to a RedPacketFunctionViewHolder by its position.
 */
package com.valvidex.sdk.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.recyclerView.BaseRecyclerViewAdapter
import com.valvidex.sdk.models.floating.RedPacketFloatingFunctionModel
import com.valvidex.sdk.viewHolder.RedPacketFunctionViewHolder

class RedPacketFunctionAdapter(
    context: Context,
    private val mDataList: MutableList<RedPacketFloatingFunctionModel>
) :
    BaseRecyclerViewAdapter(context) {
    /**
     * An empty list gives zero rows, so no holder is created or bound.
     */
    override fun getItemCount(): Int = mDataList.size

    override fun initLayoutId(viewType: Int): Int = loadLayoutId("spk_item_function_red_packet")

    /**
     * Every holder comes from onCreateViewHolder below, so the cast to RedPacketFunctionViewHolder
     * holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RedPacketFunctionViewHolder).bindFunction(mDataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RedPacketFunctionViewHolder(mContext, loadContentView(parent, viewType))
}
