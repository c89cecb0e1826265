/*
 * Callbacks through which a floating view reports its state changes, layout changes and edge
 * sticking, so the owner can apply them to the window.
 */
package com.plugin.ui.interfaces

import android.view.WindowManager
import com.plugin.ui.base.BaseFloatView
import com.plugin.ui.models.floatView.FloatViewEdge
import com.plugin.ui.models.floatView.FloatViewState

/**
 * 悬浮窗事件回调
 */
interface IFloatViewListener {

    fun onEdgeStick(view: BaseFloatView, edge: FloatViewEdge)

    /**
     * Receives the view's shared params object, already changed, for the owner to apply to the
     * window.
     */
    fun onViewUpdateLayout(view: BaseFloatView, params: WindowManager.LayoutParams)

    fun onViewStateChange(view: BaseFloatView, state: FloatViewState)
}
