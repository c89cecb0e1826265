/*
 * Handles the choice to hide the login floating ball, in a dialog pinned to the bottom of the
 * screen. initView binds the checkbox and two buttons, initData makes the dialog their click
 * listener, and viewOnClick dispatches on the view id. Cancel calls
 * FloatViewController.toggleFloatView; hide may store false under "showHideFloatViewTip", then
 * recycles the float view and registers the sensor. Both paths end by detaching through the
 * presenter.
 */
package com.valvidex.sdk.dialog.tip.hideFloatView

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import com.plugin.ui.controllers.SensorController
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.CacheController
import com.valvidex.sdk.controllers.FloatViewController

/**
 * 隐藏登录悬浮框提示弹窗
 * */
internal class HideFloatViewTipDialog(activity: Activity) : BasePresenterDialog(activity), IHideFloatViewTipContract.View {

    /**
     * 勾选按钮
     * */
    private lateinit var mPromptCb: AppCompatCheckBox

    /**
     * 点击取消
     * */
    private lateinit var cancelBtn: AppCompatButton

    /**
     * 点击隐藏登录悬浮球
     * */
    private lateinit var hideBtn: AppCompatButton

    /**
     * The dialog itself is the listener, and viewOnClick below handles the two ids. The checkbox
     * gets no listener and is only read when hide is pressed. This needs initView to have run
     * first, or the lateinit fields throw.
     */
    override fun initData() {
        // 点击取消
        cancelBtn.setOnClickListener(this)
        // 点击隐藏登录悬浮球
        hideBtn.setOnClickListener(this)
    }

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_tip_hide_float_view")
    }

    override fun initPresenter(): IPresenter {
        return HideFloatViewTipPresenter(mActivity, this)
    }

    override fun initView() {
        // 勾选按钮
        mPromptCb = rootView.findViewById(loadViewId("cb_prompt"))
        // 点击取消
        cancelBtn = rootView.findViewById(loadViewId("btn_cancel"))
        // 点击隐藏登录悬浮球
        hideBtn = rootView.findViewById(loadViewId("btn_hide"))
    }

    /**
     * Ids are compared when the click arrives, and views that match neither button fall back to
     * the base handling. The flag is only ever written as false here, so leaving the box unchecked
     * keeps whatever was cached before.
     */
    override fun viewOnClick(v: View) {
        val presenter = mPresenter as HideFloatViewTipPresenter
        when (v.id) {
            // 点击取消
            cancelBtn.id -> {
                // 恢复悬浮球
                FloatViewController.toggleFloatView(true, true)
                // 销毁弹窗
                presenter.onDetached()
            }
            // 点击隐藏登录悬浮球
            hideBtn.id -> {
                // 判断按钮是否被选中
                if (mPromptCb.isChecked) {
                    // 不再显示提示
                    CacheController.saveData("showHideFloatViewTip", false)
                }
                // 提示收起悬浮按钮
                presenter.mView.toastMessage("悬浮球已关闭，待下次重启游戏将会重新弹出")
                // 关闭悬浮球
                FloatViewController.recycle()
                // 注册重力感应
                SensorController.register()
                // 关闭弹窗
                presenter.onDetached()
            }
            else -> super.viewOnClick(v)
        }
    }

}
