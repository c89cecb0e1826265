/*
 * Asks the owner to load the next page when the list reaches its bottom.
 */
package com.plugin.ui.interfaces.widget

/**
 * 列表滑到底部时加载下一页
 */
interface ILoadMoreListener {

    fun onLoadMore()
}
