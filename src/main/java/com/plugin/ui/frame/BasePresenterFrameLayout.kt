/*
 * MVP version of BaseFrameLayout. The presenter is created on the first attach, before the layout
 * and initView, so the views can use it. Each time the page leaves a window, the loading dialog is
 * hidden and the presenter is released, at most once. A later attach does not create a new
 * presenter, because first-attach set-up runs only once.
 */
package com.plugin.ui.frame

import android.app.Activity

import com.plugin.ui.dialog.loading.LoadingDialog
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * MVP 页面：presenter 在首次挂到窗口时创建，页面离开窗口时释放。
 */
abstract class BasePresenterFrameLayout(activity: Activity) : BaseFrameLayout(activity), IView {

    /**
     * Null until the first attach, and it stays the same instance after release.
     */
    protected var mPresenter: IPresenter? = null
        private set

    private var mLoadingDialog: LoadingDialog? = null

    @Volatile
    private var isPresenterDetached = false

    abstract fun initPresenter(): IPresenter?

    override fun onFirstAttached() {
        // Assigned before super.onFirstAttached so initView and initData see the presenter.
        mPresenter = initPresenter()
        super.onFirstAttached()
    }

    /**
     * Called on every detach from a window, but the flag releases the presenter only the first
     * time.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetached()
    }

    /**
     * Closes any loading dialog that is already open before showing a new one, and skips showing
     * it once the Activity is finishing or destroyed.
     */
    override fun showLoading(msg: String?) {
        runOnUIThread {
            mLoadingDialog?.onDetached()
            mLoadingDialog = null
            if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                mLoadingDialog = LoadingDialog(mActivity, msg).also { it.show() }
            }
        }
    }

    override fun hideLoading() {
        runOnUIThread {
            mLoadingDialog?.onDetached()
            mLoadingDialog = null
        }
    }

    /**
     * 提示消息，同时关闭加载框
     */
    override fun toastMessage(msg: String) {
        hideLoading()
        super.toastMessage(msg)
    }

    /**
     * 关闭加载框并释放 presenter（页面本身由所在对话框移除）
     */
    override fun onDetached() {
        // Unlike the dialog version, this does not remove the page itself.
        hideLoading()
        if (!isPresenterDetached) {
            isPresenterDetached = true
            mPresenter?.onDetached()
        }
    }
}
