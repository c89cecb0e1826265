package com.plugin.ui.interfaces

/**
 * MVP presenter
 */
interface IPresenter {

    /**
     * 释放 presenter 并关闭其视图
     */
    fun onDetached()
}
