/*
 * Pairs the gift-list view, which appends loaded gifts or shows an empty message, with a presenter
 * that adds nothing beyond IPresenter.
 */
package com.valvidex.sdk.frame.gift

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView
import com.valvidex.sdk.models.GiftModel

/**
 * ** desc  :礼包码界面契约
 */

interface IGiftContract {

    interface View : IView {

        fun setGiftData(dataList: MutableList<GiftModel>)
        fun showEmptyMessage(message: String)
    }

    interface Presenter : IPresenter

}
