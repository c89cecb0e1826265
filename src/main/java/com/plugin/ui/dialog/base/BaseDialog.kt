/*
 * Base for SDK dialogs. Layouts and views are looked up by resource name. The window is set up in
 * onCreate, which runs on the first show, so initView and initData run after the subclass
 * constructor has finished. The dialog ignores back and outside touches and closes only through
 * onDetached, which can be called from any thread. It also gives helpers for toasts, event posting
 * and resource lookup.
 */
package com.plugin.ui.dialog.base

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.plugin.base.interfaces.IThreadCoroutineScope
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ResourceHelper
import com.plugin.ui.toast.UIToast
import com.plugin.ui.utils.Logger

/**
 * SDK 对话框基类：布局与控件按名称查找，initView / initData 在 onCreate（首次 show）中执行，
 * 此时子类已构造完成。只能通过按钮等显式操作关闭（onDetached）。
 */
abstract class BaseDialog(activity: Activity) : Dialog(activity), View.OnClickListener, IThreadCoroutineScope {

    /**
     * Kept apart from the Dialog's own context so that toasts and resource lookups use the
     * Activity.
     */
    @JvmField
    protected val mActivity: Activity = activity

    /**
     * Set only in onCreate, so rootView and getRootView throw if used before the first show.
     */
    private lateinit var mRootView: View

    /**
     * 对话框布局根视图
     */
    protected val rootView: View
        @JvmName("rootView") get() = mRootView

    /**
     * Neither back nor an outside touch can close the dialog, which leaves onDetached as the only
     * way.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun getMActivity(): Activity = mActivity

    fun getRootView(): View = mRootView

    abstract fun initLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    open fun initDialogBackgroundColor(): Int = Color.TRANSPARENT

    open fun initDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun initDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun initDialogGravity(): Int = Gravity.CENTER

    open fun isSupportDialogExitAnimation(): Boolean = true

    /**
     * 对话框绘制到状态栏下方（全屏）
     */
    open fun isSupportFullScreen(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        mRootView = LayoutInflater.from(context).inflate(initLayoutId(), null, false)
        setContentView(mRootView)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(initDialogBackgroundColor()))
            // Removes the dimming behind the dialog, so the background colour alone decides what
            // shows around the content.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clears the decor view's padding so the layout can fill the requested width and
            // height from edge to edge.
            decorView.setPadding(0, 0, 0, 0)
            // Called after setContentView so these sizes replace the ones the dialog theme sets.
            // Both default to MATCH_PARENT.
            setLayout(initDialogWidth(), initDialogHeight())
            setGravity(initDialogGravity())
            // Lets the window draw under a transparent status bar, so the content starts at the
            // top of the screen.
            if (isSupportFullScreen()) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                @Suppress("DEPRECATION")
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            // Zero means no window animation when the dialog opens or closes.
            setWindowAnimations(if (isSupportDialogExitAnimation()) android.R.style.Animation_Dialog else 0)
        }
        // initView runs after setContentView so it can find views in the inflated layout. initData
        // runs after it so the views are ready.
        initView()
        initData()
    }

    /**
     * Every click routes to viewOnClick, so a subclass only overrides that and registers this
     * dialog as the click listener.
     */
    override fun onClick(v: View) {
        viewOnClick(v)
    }

    open fun viewOnClick(v: View) {
    }

    /**
     * 关闭对话框，可在任意线程调用
     */
    open fun onDetached() {
        runOnUIThread {
            // Dismissing a dialog that is not showing is skipped. Errors from dismiss, for example
            // once the Activity is gone, are logged instead of thrown.
            if (isShowing) {
                try {
                    dismiss()
                } catch (e: Exception) {
                    Logger.error("${javaClass.simpleName} dismiss", e)
                }
            }
        }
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

    fun loadColor(name: String): Int = ResourceHelper.loadColor(mActivity, name)

    fun loadString(name: String): String = ResourceHelper.loadString(mActivity, name)
}
