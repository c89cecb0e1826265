/*
 * What an MVP presenter calls on its view. It may be called from any thread.
 */
package com.plugin.ui.interfaces

/**
 * MVP 视图：presenter 通过它回调界面（可在任意线程调用）
 */
interface IView {

    fun toastMessage(msg: String)

    fun showLoading(msg: String? = null)

    fun hideLoading()

    /**
     * 关闭视图
     */
    fun onDetached()
}
