package com.valvidex.sdk.frame.mine

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * 我的界面约束类
 */
interface IMineContract {
    /**
     * View side of the mine screen; setFunctionData takes List<*>, so elements are untyped.
     */
    interface View:IView {
        //功能数据返回，带入参数：功能数据列表
        fun setFunctionData(functionData:List<*>)
        //设置红包信息，带入参数：红包信息
        fun setMineRedPacketInfo(info:String)
        //提示对话框
        fun showDialog(title:String,message:String)
        //提示有确认按钮对话框
        fun showConfirmDialog(title:String,message:String,flag:Boolean)
        //提示信息
        fun showNotice(message:String)

    }

    /**
     * Adds no members; presenters implement only IPresenter.
     */
    interface Presenter: IPresenter {
    }
}
