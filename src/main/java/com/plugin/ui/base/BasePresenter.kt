/*
 * Base for MVP presenters bound to an Activity and a view. It gives resource lookups by name and
 * event posting. onDetached runs only once, and on the UI thread it closes the view.
 */
package com.plugin.ui.base

import android.app.Activity

import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ResourceHelper
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * MVP presenter 基类：onDetached 只生效一次，并在 UI 线程关闭所属视图。
 */
abstract class BasePresenter<V : IView>(@JvmField val mActivity: Activity, @JvmField val mView: V) :
    IPresenter, IThreadCoroutineScope {

    /**
     * Volatile because onDetached may be called from any thread.
     */
    @Volatile
    private var isDetached = false

    fun getMView(): V = mView

    fun loadString(name: String): String = ResourceHelper.loadString(mActivity, name)

    fun loadColor(name: String): Int = ResourceHelper.loadColor(mActivity, name)

    fun sendMessage(event: Any) {
        EventFactory.sendMessage(event)
    }

    override fun onDetached() {
        // The check and the set are two separate steps. A repeat call after the first one returns
        // here, so the view's onDetached is not queued twice.
        if (isDetached) return
        isDetached = true
        runOnUIThread { mView.onDetached() }
    }
}
