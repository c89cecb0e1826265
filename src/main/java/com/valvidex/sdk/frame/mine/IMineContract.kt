/*
 * Defines the contract for the mine screen: the view receives function entries, a red packet
 * amount as text, account details, WeChat binding state and notices, while the presenter adds
 * nothing beyond IPresenter.
 */
package com.valvidex.sdk.frame.mine

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView
import com.valvidex.sdk.models.floating.RedPacketFloatingFunctionModel

/**
 * 我的界面约束类
 */
interface IMineContract {
    /**
     * View side of the mine screen.
     */
    interface View:IView {
        //功能数据返回，带入参数：功能数据列表
        fun setFunctionData(functionData:List<RedPacketFloatingFunctionModel>)
        //设置红包信息，带入参数：红包信息
        fun setMineRedPacketInfo(amount:String)
        //显示账号信息
        fun showUserInfo(username:String,mobile:String)
        //设置微信绑定信息
        fun setWechatBindingInfo(name:String,url:String,isBound:Boolean)
        //提示信息
        fun showNotice(message:String)

    }

    /**
     * Presenter declares no methods of its own, so callers holding this type can only use what
     * IPresenter offers.
     */
    interface Presenter: IPresenter {
    }
}
