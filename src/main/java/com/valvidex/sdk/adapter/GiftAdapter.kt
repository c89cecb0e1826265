/*
 * Shows GiftModel items in rows of the spk_item_gift layout; each row's GiftViewHolder gets its
 * item by position.
 */
package com.valvidex.sdk.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.recyclerView.BaseRecyclerViewAdapter
import com.valvidex.sdk.models.GiftModel
import com.valvidex.sdk.viewHolder.GiftViewHolder

/**
 * The list is shared with the caller, not copied.
 */
class GiftAdapter(context: Context, private val mDataList: MutableList<GiftModel>) :
    BaseRecyclerViewAdapter(context) {

    override fun getItemCount(): Int = mDataList.size

    override fun initLayoutId(viewType: Int): Int = loadLayoutId("spk_item_gift")

    /**
     * The cast holds because onCreateViewHolder only ever makes GiftViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GiftViewHolder).bindGift(mDataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        GiftViewHolder(mContext, loadContentView(parent, viewType))
}
