/*
 * Adds floating views to, and removes them from, the Activity window set by init. Each add, remove
 * and layout update runs inside runOnUIThread, with the view's isAttached flag guarding against
 * doing either twice. Registered views are kept in a list so recycle can detach them all at once
 * and they can be attached again later. It also tests whether two attached views overlap on
 * screen.
 */
package com.plugin.ui.controllers.base

import android.content.Context
import android.graphics.Rect
import android.view.WindowManager

import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.ui.base.BaseFloatView
import com.plugin.ui.utils.Logger

/**
 * 管理悬浮窗在 Activity 窗口中的挂载；挂载、移除、更新都在 UI 线程执行。
 */
open class BaseFloatViewController : IThreadCoroutineScope {

    /**
     * Must be set by init before any view is attached.
     */
    protected lateinit var mContext: Context

    private var mWindowManager: WindowManager? = null

    /**
     * Registration order is kept, and duplicates are kept out by the contains check.
     */
    private val mFloatViews: MutableList<BaseFloatView> = mutableListOf()

    /**
     * context 为 Activity，悬浮窗挂在它的窗口上
     */
    open fun init(context: Context) {
        mContext = context
        // Every add, remove and update goes through this manager, so init must run before any of
        // them.
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    fun registerFloatView(view: BaseFloatView) {
        if (!mFloatViews.contains(view)) {
            mFloatViews.add(view)
        }
    }

    fun attachViewToWindow(view: BaseFloatView, isReset: Boolean = false) {
        runOnUIThread {
            // The flag is checked when the queued block runs, so a second attach queued before the
            // first has run becomes a no-op.
            if (view.isAttached) return@runOnUIThread
            try {
                val params = view.prepare(isReset)
                mWindowManager?.addView(view.windowView(), params)
                // The flag is set only after addView succeeds. If addView throws, the view stays
                // unattached and a later call can retry.
                view.isAttached = true
                view.onAttached()
            } catch (e: Exception) {
                Logger.error("悬浮窗 ${view.name()} 显示失败", e)
            }
        }
    }

    fun detachViewFromWindow(view: BaseFloatView) {
        runOnUIThread {
            if (!view.isAttached) return@runOnUIThread
            // The flag is cleared before removal, so the view counts as detached even if
            // removeViewImmediate throws. No state change is reported to the view's listener.
            view.isAttached = false
            try {
                mWindowManager?.removeViewImmediate(view.windowView())
            } catch (e: Exception) {
                Logger.error("悬浮窗 ${view.name()} 移除失败", e)
            }
        }
    }

    fun updateViewLayout(view: BaseFloatView, params: WindowManager.LayoutParams) {
        runOnUIThread {
            // Updates for a detached view are dropped, which keeps drag updates from reaching a
            // window the view has left.
            if (view.isAttached) {
                mWindowManager?.updateViewLayout(view.windowView(), params)
            }
        }
    }

    /**
     * 两个悬浮窗在屏幕上的区域是否相交
     */
    fun isViewInArea(view: BaseFloatView, area: BaseFloatView): Boolean {
        // A view that is not attached has no screen position here, so the result is false.
        if (!view.isAttached || !area.isAttached) return false
        return Rect.intersects(screenRect(view), screenRect(area))
    }

    /**
     * 移除所有悬浮窗（保留注册，下次登录后复用）
     */
    fun recycle() {
        // Only detaches the views. The list is kept so the same instances can be attached again
        // later.
        mFloatViews.forEach { detachViewFromWindow(it) }
    }

    private fun screenRect(view: BaseFloatView): Rect {
        val root = view.windowView()
        val location = IntArray(2)
        // Uses the position on screen, not the window offsets, so views with different gravities
        // can still be compared.
        root.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + root.width, location[1] + root.height)
    }
}
