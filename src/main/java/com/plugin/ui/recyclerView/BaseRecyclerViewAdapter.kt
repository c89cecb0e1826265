/*
 * Base RecyclerView adapter. Item layouts are found by name. Before any bind, a BaseViewHolder
 * runs its initView once. Binding is then sent to an overload that takes a BaseViewHolder, and
 * holders of any other type are never bound.
 */
package com.plugin.ui.recyclerView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.plugin.base.utils.ResourceHelper

/**
 * 列表适配器基类：item 布局按名称查找；绑定前先让 BaseViewHolder 初始化控件
 */
abstract class BaseRecyclerViewAdapter(@JvmField protected val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun initLayoutId(viewType: Int): Int

    fun loadLayoutId(name: String): Int = ResourceHelper.loadLayoutId(mContext, name)

    /**
     * Inflates without attaching, because RecyclerView adds the item view to the parent itself.
     */
    fun loadContentView(parent: ViewGroup, viewType: Int): View =
        LayoutInflater.from(mContext).inflate(initLayoutId(viewType), parent, false)

    /**
     * Every bind goes through this overload first, so the holder's views are set up before any
     * bind code runs, whether the bind has payloads or not.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        (holder as? BaseViewHolder)?.ensureViewInitialized()
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Because holder is smart-cast, the call below resolves to the BaseViewHolder overload.
     * Holders of any other type are skipped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseViewHolder) {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Subclasses override this one. The holder's initView has already run.
     */
    open fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    }
}
