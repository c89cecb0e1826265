/*
 * Defines a fixed 300×100 dp float view centred at the top of the screen that cannot be dragged.
 * It only looks up its data container. It has no listener, no data to load and no animations of
 * its own.
 */
package com.valvidex.sdk.floatView

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.base.utils.DimensionsUtils
import com.plugin.ui.base.BaseFloatView

/**
 * 限制区域展示类
 */
internal class AreaFloatView(
    context: Context
) : BaseFloatView(
    context,
    null
) {

    /************************************************* widget *************************************************/
    private var dataContainer: LinearLayoutCompat? = null

    /************************************************* override method *************************************************/
    override fun initLayoutId(): Int {
        return loadLayoutId("spk_layout_float_view_area")
    }

    override fun initView() {
        // 初始化控件
        dataContainer = mRootView.findViewById(loadViewId("container_data"))
    }

    /**
     * Nothing is loaded here; the view only shows what its layout already contains.
     */
    override fun initData() {
    }

    override fun name(): String {
        return "Area"
    }

    /**
     * dp2px scales by screen density, so at 3x density the 100 dp height is about 300 px and the
     * 300 dp width about 900 px.
     */
    override fun viewHeight(): Int {
        return DimensionsUtils.dp2px(mContext, 100)
    }

    override fun viewWidth(): Int {
        return DimensionsUtils.dp2px(mContext, 300)
    }

    override fun viewGravity(): Int {
        // 居中顶部
        return Gravity.CENTER_HORIZONTAL or Gravity.TOP
    }

    override fun isSupportMove(): Boolean {
        // 不可移动
        return false
    }
}
