/*
 * Base for pages shown inside dialogs. The layout is inflated into this frame the first time the
 * page is attached to a window, and then initView and initData run, so the subclass constructor
 * has already finished. Clicks go to viewOnClick. Toast, event-posting and resource helpers are
 * also provided.
 */
package com.plugin.ui.frame

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ResourceHelper
import com.plugin.ui.toast.UIToast

/**
 * 页面（嵌入对话框中的子界面）基类：首次挂到窗口时加载布局，再执行 initView / initData，
 * 此时子类已构造完成。
 */
abstract class BaseFrameLayout(activity: Activity) : FrameLayout(activity), View.OnClickListener, IThreadCoroutineScope {

    @JvmField
    protected val mActivity: Activity = activity

    /**
     * Never reset on detach, so a page that is removed and added back keeps its views and is not
     * set up again.
     */
    private var isInitialized = false

    abstract fun initLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    /**
     * onAttachedToWindow can fire each time the page is added to a window again. The flag makes
     * set-up happen only on the first time.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInitialized) {
            isInitialized = true
            onFirstAttached()
        }
    }

    internal open fun onFirstAttached() {
        // attachToRoot is true, so the inflated layout becomes a child of this frame. initView can
        // then find views on this frame.
        LayoutInflater.from(mActivity).inflate(initLayoutId(), this, true)
        initView()
        initData()
    }

    override fun onClick(v: View) {
        viewOnClick(v)
    }

    open fun viewOnClick(v: View) {
    }

    open fun toastMessage(msg: String) {
        UIToast.show(mActivity, msg)
    }

    fun sendMessage(event: Any) {
        EventFactory.sendMessage(event)
    }

    fun loadLayoutId(name: String): Int = ResourceHelper.loadLayoutId(mActivity, name)

    fun loadViewId(name: String): Int = ResourceHelper.loadViewId(mActivity, name)

    fun loadDrawableId(name: String): Int = ResourceHelper.loadDrawableId(mActivity, name)

    fun loadString(name: String): String = ResourceHelper.loadString(mActivity, name)
}
