/*
 * Pairs the terms tip dialog with its presenter. The only view call, showContent, receives the
 * fully styled text with its clickable links.
 */
package com.valvidex.sdk.dialog.tip.treaty

import android.text.SpannableStringBuilder
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * 服务条款提示契约
 * */
internal interface ITreatyTipContract {

    interface View : IView {

        /**
         * 显示条款内容
         * @param builder 文字样式及内容
         * */
        fun showContent(builder: SpannableStringBuilder)

    }

    interface Presenter : IPresenter {

    }

}
