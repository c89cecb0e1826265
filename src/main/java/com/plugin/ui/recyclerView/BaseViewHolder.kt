/*
 * Base ViewHolder. Finding views is put off until just before the first bind, by which time the
 * subclass constructor has finished. Resource lookup by name and event posting helpers are
 * included.
 */
package com.plugin.ui.recyclerView

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ResourceHelper

/**
 * ViewHolder 基类：首次绑定数据前（子类已构造完成）调用 initView 绑定 item 中的控件
 */
abstract class BaseViewHolder(@JvmField protected val mContext: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Never reset, so a recycled holder keeps its views and is not set up again when it is reused.
     */
    private var isViewInitialized = false

    abstract fun initView(itemView: View)

    /**
     * Called by the adapter before every bind. Only the first call runs initView.
     */
    internal fun ensureViewInitialized() {
        if (!isViewInitialized) {
            isViewInitialized = true
            initView(itemView)
        }
    }

    fun loadViewId(name: String): Int = ResourceHelper.loadViewId(mContext, name)

    fun loadDrawableId(name: String): Int = ResourceHelper.loadDrawableId(mContext, name)

    /**
     * Looks up the drawable's id by name and then loads it against this holder's context.
     */
    fun loadDrawable(name: String): Drawable? = ContextCompat.getDrawable(mContext, loadDrawableId(name))

    fun loadColor(name: String): Int = ResourceHelper.loadColor(mContext, name)

    fun sendMessage(event: Any) {
        EventFactory.sendMessage(event)
    }
}
