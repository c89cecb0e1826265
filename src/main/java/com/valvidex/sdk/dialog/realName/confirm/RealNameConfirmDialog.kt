/*
 * Shows the current user's stored real-name details and offers three actions: acknowledge, close,
 * or open UIController.showWeChatCheckInfo. On setup it builds a RealNameConfirmPresenter around
 * itself and binds its views by resource name. It then fills the two text fields from
 * SdkController's current user model. Each of the three handled clicks finishes by calling the
 * presenter's onDetached, and only the acknowledge button records a flag in CacheController first.
 */
package com.valvidex.sdk.dialog.realName.confirm

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.CacheController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController

class RealNameConfirmDialog(activity: Activity) : BasePresenterDialog(activity), IRealNameConfirmContract.View {

    private lateinit var closeImg: AppCompatImageView
    private lateinit var nameTv: AppCompatTextView
    private lateinit var idCardTv: AppCompatTextView
    private lateinit var knowBtn: AppCompatButton
    private lateinit var forgetWeChatRealNameInfoTv: AppCompatTextView

    override fun initPresenter(): IPresenter {
        return RealNameConfirmPresenter(getMActivity(), this)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_real_name_confirm")
    }

    override fun initView() {
        closeImg = getRootView().findViewById(loadViewId("img_close"))
        nameTv = getRootView().findViewById(loadViewId("tv_name"))
        idCardTv = getRootView().findViewById(loadViewId("tv_id_card"))
        knowBtn = getRootView().findViewById(loadViewId("btn_know"))
        forgetWeChatRealNameInfoTv = getRootView().findViewById(loadViewId("tv_forget_wechat_real_name_information"))
    }

    override fun initData() {
        // The cast holds because initPresenter returns a RealNameConfirmPresenter built with this
        // dialog as its view.
        val presenter = getMPresenter() as RealNameConfirmPresenter
        val model = SdkController.getCurrentUserModel()
        // With no current user model, the name and ID fields keep their layout text, and the click
        // listeners are attached either way.
        model?.let {
            presenter.getMView().showUserInfo(model.realName, model.idCard)
        }
        // The dialog itself is registered as the click listener for all three controls.
        closeImg.setOnClickListener(this)
        knowBtn.setOnClickListener(this)
        forgetWeChatRealNameInfoTv.setOnClickListener(this)
    }

    override fun showUserInfo(name: String, idCard: String) {
        // The text updates are wrapped in runOnUIThread, so showUserInfo can also be called from
        // outside the UI thread.
        runOnUIThread {
            nameTv.text = name
            idCardTv.text = idCard
        }
    }

    override fun viewOnClick(v: View) {
        val presenter = getMPresenter() as RealNameConfirmPresenter
        // Clicks are matched against the ids of the bound views, and any id not listed falls
        // through to the base class handler.
        when (v.id) {
            closeImg.id -> {
                presenter.onDetached()
            }
            knowBtn.id -> {
                // The confirmation flag is written before detaching, so it is recorded on every
                // tap of the acknowledge button.
                CacheController.setExchangeConfirmRealName()
                presenter.onDetached()
            }
            forgetWeChatRealNameInfoTv.id -> {
                // Opens the WeChat check screen first, then detaches this presenter.
                UIController.showWeChatCheckInfo()
                presenter.onDetached()
            }
            else -> {
                super.viewOnClick(v)
            }
        }
    }
}
