/*
 * RecyclerView that asks for the next page when a downward scroll reaches the bottom. It then
 * blocks further requests until onLoadMoreFinished is called, and it stops for good after that
 * call reports no more pages.
 */
package com.plugin.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

import com.plugin.ui.interfaces.widget.ILoadMoreListener

/**
 * 分页列表：向下滑到底部时请求下一页，直到 onLoadMoreFinished 之前不再重复请求
 */
class LoadMoreRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var mListener: ILoadMoreListener? = null

    /**
     * Set when a request is sent and cleared only by onLoadMoreFinished. It keeps repeated scroll
     * events at the bottom from asking for the same page more than once.
     */
    private var isLoading = false

    private var hasMore = true

    fun setOnLoadMoreListener(listener: ILoadMoreListener) {
        mListener = listener
    }

    /**
     * 当前页加载结束；hasMore 为 false 时不再请求
     */
    fun onLoadMoreFinished(hasMore: Boolean) {
        // The owner must call this after every onLoadMore, success or failure, or paging stops.
        this.isLoading = false
        this.hasMore = hasMore
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val listener = mListener ?: return
        // dy greater than 0 limits this to scrolls moving down. canScrollVertically(1) being false
        // means the list can't scroll further down.
        if (dy > 0 && !isLoading && hasMore && !canScrollVertically(1)) {
            isLoading = true
            listener.onLoadMore()
        }
    }
}
