/*
 * Binds a list of OrmUser records to rows of the spk_item_account layout, one AccountViewHolder
 * per row, with a single view type.
 */
package com.valvidex.sdk.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.plugin.orm.models.OrmUser
import com.plugin.ui.recyclerView.BaseRecyclerViewAdapter
import com.valvidex.sdk.viewHolder.AccountViewHolder

/**
 * The list is kept by reference, so later edits by its owner show only after a notify call.
 */
class AccountAdapter(context: Context, private val mDataList: MutableList<OrmUser>) :
    BaseRecyclerViewAdapter(context) {

    override fun getItemCount(): Int = mDataList.size

    override fun initLayoutId(viewType: Int): Int = loadLayoutId("spk_item_account")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AccountViewHolder).bindUser(mDataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        AccountViewHolder(mContext, loadContentView(parent,viewType))
}
