/*
 * Shows an account-cancellation notice whose body text and official-account line are pushed in by
 * AccountCancellationPresenter through the contract's View methods. initData has the presenter
 * fill the template, then attaches click listeners. Close and cancel both end through the
 * presenter's onDetached, and the copy link puts the configured customer-service account on the
 * clipboard. Both setters wrap their view updates in runOnUIThread.
 */
package com.valvidex.sdk.dialog.account.cancellation

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.base.utils.ClipboardUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.SdkController

/**
 * Description:
 *        账号注销
 */
class AccountCancellationDialog(activity: Activity) :
    BasePresenterDialog(activity), IAccountCancellationContract.View {

    private lateinit var closeImg: AppCompatImageView
    private lateinit var contentTv: AppCompatTextView
    private lateinit var wechatOfficialAccountTv: AppCompatTextView
    private lateinit var copyTv: AppCompatTextView
    private lateinit var cancelBtn: AppCompatButton

    override fun initDialogBackgroundColor(): Int = loadColor("color_80_000000")
    override fun initLayoutId(): Int = loadLayoutId("spk_dialog_account_cancellation")
    /**
     * mPresenter is cast back to AccountCancellationPresenter wherever applyTemplate, onDetached
     * or mActivity is needed. If this returned another presenter type, those casts would throw
     * ClassCastException.
     */
    override fun initPresenter(): IPresenter = AccountCancellationPresenter(mActivity, this)

    override fun initView() {
        closeImg = rootView.findViewById(loadViewId("img_close"))
        contentTv = rootView.findViewById(loadViewId("tv_content"))
        wechatOfficialAccountTv = rootView.findViewById(loadViewId("tv_wechat_official_account"))
        copyTv = rootView.findViewById(loadViewId("tv_copy"))
        cancelBtn = rootView.findViewById(loadViewId("btn_cancel"))
    }

    override fun initData() {
        // 更新账号注销模板内容
        (mPresenter as AccountCancellationPresenter).applyTemplate()

        closeImg.setOnClickListener(this)
        copyTv.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            closeImg.id -> (mPresenter as AccountCancellationPresenter).onDetached()
            cancelBtn.id -> {
                (mPresenter as AccountCancellationPresenter).onDetached()
            }
            copyTv.id -> {
                val presenter = mPresenter as AccountCancellationPresenter
                // When no SDK config is loaded, an empty string is copied instead of skipping the
                // copy.
                ClipboardUtils.copyToClipboard(
                    presenter.mActivity,
                    SdkController.getSdkConfigInfo()?.customerServiceWeChatAccount ?: ""
                )
            }
            else -> {
                super.viewOnClick(v)
            }
        }
    }

    override fun setContentText(builder: SpannableStringBuilder) {
        runOnUIThread {
            // LinkMovementMethod lets clickable spans in the builder react to taps. The
            // transparent highlight hides the colour normally drawn over a pressed link.
            contentTv.movementMethod = LinkMovementMethod.getInstance()
            contentTv.highlightColor = Color.TRANSPARENT
            contentTv.text = builder
        }
    }

    override fun setWechatOfficialAccount(account: String) {
        runOnUIThread {
            wechatOfficialAccountTv.text = account
        }
    }
}
