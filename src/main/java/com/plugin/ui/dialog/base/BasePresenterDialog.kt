/*
 * MVP version of BaseDialog. The presenter is created just before the base onCreate, so initView
 * and initData can use it. A loading dialog is shown or replaced and hidden on the UI thread.
 * Closing the dialog hides the loading dialog, releases the presenter once and then dismisses
 * itself.
 */
package com.plugin.ui.dialog.base

import android.app.Activity
import android.os.Bundle

import com.plugin.ui.dialog.loading.LoadingDialog
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

/**
 * MVP 对话框：presenter 在 onCreate 中、initView 之前创建；关闭对话框时同时释放 presenter 与加载框。
 */
abstract class BasePresenterDialog(activity: Activity) : BaseDialog(activity), IView {

    /**
     * Stays null until the first show, because initPresenter runs inside onCreate.
     */
    private var presenter: IPresenter? = null

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Volatile because onDetached may come from any thread, including through the presenter.
     */
    @Volatile
    private var isPresenterDetached = false

    protected open val mPresenter: IPresenter?
        get() = presenter

    /**
     * An unchecked cast: a wrong type argument fails only where the result is used as that type,
     * and it returns null before the first show.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getPresenter")
    fun <T : IPresenter> getMPresenter(): T = presenter as T

    abstract fun initPresenter(): IPresenter?

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, which calls initView and initData.
        presenter = initPresenter()
        super.onCreate(savedInstanceState)
    }

    /**
     * Only one loading dialog exists at a time: any old one is closed before a new one opens. No
     * new one is shown once the Activity is finishing or destroyed.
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
     * The flag stops a presenter that calls back into its view's onDetached from starting another
     * release. The dialog itself is still dismissed by the base class.
     */
    override fun onDetached() {
        hideLoading()
        if (!isPresenterDetached) {
            isPresenterDetached = true
            presenter?.onDetached()
        }
        super.onDetached()
    }
}
