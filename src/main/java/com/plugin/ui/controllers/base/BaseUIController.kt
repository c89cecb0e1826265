/*
 * Shows and dismisses dialogs, a single loading dialog, toasts and activity launches, and passes
 * thread dispatch on to ThreadCoroutineScopeUtils. The activity and the loading dialog live in the
 * companion object, so every controller instance shares them and init on any instance replaces the
 * activity for all of them. Display goes from showDialog through a UI-thread hop to
 * showDialogOnActivity. That method dismisses a dialog that is already showing, wires the dismiss
 * listener, and shows the dialog only while the activity is alive. The lifecycle hooks are empty
 * so subclasses can override them.
 */
package com.plugin.ui.controllers.base

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.dialog.base.BaseDialog
import com.plugin.ui.dialog.loading.LoadingDialog
import com.plugin.ui.toast.UIToast
import com.plugin.ui.utils.Logger

import kotlinx.coroutines.CoroutineScope

/**
 * 统一管理对话框
 *
 * */
open class BaseUIController : IThreadCoroutineScope {

    fun getActivity(): Activity? {
        return mActivity
    }

    /**
     * 初始化
     * */
    fun init(activity: Activity) {
        // The log prints the previous activity, because the assignment comes after it.
        Logger.debug("${this.javaClass.name} init UI Controller , $mActivity")
        mActivity = activity
    }

    /**
     * 显示 Activity
     * */
    fun showActivity(activity: Activity, clazz: Class<*>, extras: Bundle? = null, enterAnim: Int = 0, exitAnim: Int = 0) {
        activity.runOnUiThread {
            launchActivity(activity, clazz, extras, enterAnim, exitAnim)
        }
    }

    /**
     * 显示 Dialog
     * */
    fun showDialog(activity: Activity, dialog: BaseDialog, listener: DialogInterface.OnDismissListener? = null) {
        Logger.debug("ShowDialog , ${dialog.javaClass.simpleName}")
        // showDialogOnActivity posts again through activity.runOnUiThread, which runs the block at
        // once when it is already on the UI thread.
        runOnUIThread {
            showDialogOnActivity(dialog, this, activity, listener)
        }
    }

    /**
     * 加载对话框
     * */
    open fun showLoading(message: String? = null) {
        // Any earlier loading dialog is dismissed first, so mLoadingDialog only ever holds the
        // newest one.
        dismissLoading()
        getActivity()?.let {
            val loading = LoadingDialog(it, message)
            showDialog(it, loading)
            mLoadingDialog = loading
        } ?: run {
            Logger.error("${this.javaClass.name} showLoading: Activity 不可用")
        }
    }

    fun dismissLoading() {
        // mLoadingDialog keeps its reference after dismissal. A later call then finds the dialog
        // not showing and only logs a warning.
        mLoadingDialog?.let {
            dismissDialog(it)
        }
    }

    /**
     * 抽象 UI 交互，隐藏具体 Activity 细节
     * */
    open fun toastMessage(message: String) {
        getActivity()?.let {
            UIToast.show(it, message)
        } ?: run {
            Logger.error("${this.javaClass.name} toastMessage: Activity 不可用")
        }
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    open fun onActivityPause() {
    }

    open fun onActivityDestroyed() {
    }

    open fun onActivityResume() {

    }

    /**
     * 显示 Activity
     **/
    private fun launchActivity(activity: Activity, clazz: Class<*>, bundle: Bundle? = null, enter: Int, exit: Int) {
        val intent = Intent(activity, clazz)
        // Returns without starting anything when no activity matches the intent, logging instead
        // of letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.packageManager) == null) {
            Logger.error("${clazz.simpleName} not found in manifest!")
            return
        }
        bundle?.also {
            intent.putExtras(it)
        }
        activity.startActivity(intent)
        // API 34 and above use overrideActivityTransition for open transitions; older versions use
        // overridePendingTransition, which takes effect only right after startActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, enter, exit)
        } else {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(enter, exit)
        }
    }

    companion object {

        /**
         * Volatile so that a write from init on one thread is seen by readers on other threads;
         * every controller instance reads this same field.
         */
        @Volatile
        private var mActivity: Activity? = null

        /**
         * Set by showLoading and read by dismissLoading, shared across all instances, and never
         * reset to null in this class.
         */
        private var mLoadingDialog: LoadingDialog? = null

        /**
         * 显示 Dialog
         * */
        private fun displayDialog(dialog: BaseDialog) {
            dialog.show()
        }

        /**
         * 销毁对话
         * */
        private fun detachDialog(dialog: BaseDialog?) {
            // Only a dialog that is currently showing gets onDetached; a null or hidden dialog
            // only produces a warning.
            if (dialog != null && dialog.isShowing) {
                dialog.onDetached()
                return
            }
            Logger.warn("对话框未显示或为 null . ${dialog?.javaClass?.simpleName}")
        }

        /****
         * 展示对话框流程
         */
        private fun showDialogOnActivity(dialog: BaseDialog, controller: BaseUIController, activity: Activity, listener: DialogInterface.OnDismissListener?) {
            // Showing the same dialog again first dismisses it through the controller, which posts
            // the dismiss to the UI thread.
            if (dialog.isShowing) {
                Logger.warn("对话框已显示: ${dialog.javaClass.simpleName}")
                controller.dismissDialog(dialog)
            }
            // The listener is replaced before the activity check, so it changes even when the
            // dialog is then not shown.
            dialog.setOnDismissListener { notifyDismissListener(listener, dialog, it) }
            // Showing a dialog on a finishing or destroyed activity can throw, so display is
            // skipped instead.
            if (activity.isFinishing || activity.isDestroyed) {
                Logger.warn("Activity 已结束: ${activity.javaClass.simpleName}")
                return
            }
            activity.runOnUiThread {
                displayDialog(dialog)
            }
        }

        private fun notifyDismissListener(listener: DialogInterface.OnDismissListener?, dialog: BaseDialog, dialogInterface: DialogInterface?) {
            Logger.debug("$dialogInterface onDismiss")
            // The caller's listener receives the BaseDialog itself, not the DialogInterface that
            // the framework passed in.
            listener?.onDismiss(dialog)
        }
    }

    /**
     * 销毁对话框
     *
     * */
    open fun dismissDialog(dialog: BaseDialog?) {
       // Detaching is posted to the UI thread so that the dialog is touched only there.
       runOnUIThread {
            detachDialog(dialog)
       }
    }

    /**
     * This and the following overrides pass the IThreadCoroutineScope calls unchanged to
     * ThreadCoroutineScopeUtils.
     */
    override fun runOnIOThread(block: suspend CoroutineScope.() -> Unit) {
        ThreadCoroutineScopeUtils.runOnIOThread(block)
    }

    override fun runOnDefaultThread(block: suspend CoroutineScope.() -> Unit) {
        ThreadCoroutineScopeUtils.runOnDefaultThread(block)
    }

    override fun runOnMainThread(block: suspend CoroutineScope.() -> Unit) {
        ThreadCoroutineScopeUtils.runOnMainThread(block)
    }

    override fun runOnMainThreadDelayed(block: suspend CoroutineScope.() -> Unit, delayMillis: Long) {
        ThreadCoroutineScopeUtils.runOnMainThreadDelayed(block, delayMillis)
    }

    /**
     * Takes a plain block rather than a suspend block; showDialog and dismissDialog rely on this
     * variant.
     */
    override fun runOnUIThread(block: () -> Unit) {
        ThreadCoroutineScopeUtils.runOnUIThread(block)
    }

    override fun runOnUIThreadDelayed(block: () -> Unit, delayMillis: Long) {
        ThreadCoroutineScopeUtils.runOnUIThreadDelayed(block, delayMillis)
    }
}
