/*
 * Shows a dialog where the user types an invite code and submits it. Confirm rejects an empty
 * code, needs in-game user data, and then sends the code through ApiController. Success and
 * failure both show a toast and detach the presenter.
 */
package com.valvidex.sdk.dialog.invite.input

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.SdkController

class InviteInputDialog(activity: Activity) : BasePresenterDialog(activity), IInviteInputContract.View {
    private lateinit var closeImg: AppCompatImageView
    private lateinit var codeEdt: AppCompatEditText
    private lateinit var confirmBtn: AppCompatButton
    /**
     * Looks up the views by resource name. initData uses these lateinit fields, so it must run
     * after this method.
     */
    override fun initView() {
        closeImg = getRootView().findViewById(loadViewId("img_close"))
        codeEdt = getRootView().findViewById(loadViewId("edt_code"))
        confirmBtn = getRootView().findViewById(loadViewId("btn_confirm"))
    }

    override fun initData() {
        closeImg.setOnClickListener(this)
        confirmBtn.setOnClickListener(this)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_invite_input")
    }

    override fun initPresenter(): IPresenter {
        return InviteInputPresenter(getMActivity(), this)
    }

    /**
     * Expression body; the when dispatches on the clicked view's id, and any other id falls
     * through to the base class handler.
     */
    override fun viewOnClick(v: View) = when (v.id) {
        closeImg.id -> {
            // Closing only detaches the presenter, and no request is sent.
            getMPresenter<InviteInputPresenter>().onDetached()
        }

        confirmBtn.id -> {
            val presenter = getMPresenter<InviteInputPresenter>()
            val code = codeEdt.text.toString()
            // The text is not trimmed, so a code of only spaces passes this check.
            if (code.isEmpty()) {
                presenter.getMView().toastMessage("请输入邀请码")
            } else {

                // Submits only when in-game user data exists; otherwise the user is told to enter
                // the game first.
                if (SdkController.getCurrentUserExtraData() != null) {
                    // 填写邀请码。
                    ApiController.submitInviteCode(
                        code,
                        object : IRequestCallback {
                            // Shows the message from the failed request as is, then detaches just
                            // as on success.
                            override fun onFailed(code: RequestCode, msg: String, data: String) {
                                presenter.getMView().toastMessage(msg)
                                presenter.onDetached()
                            }

                            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                                presenter.getMView().toastMessage("提交成功")
                                presenter.onDetached()
                            }

                        }
                    )
                } else presenter.getMView().toastMessage("请进入游戏后再提交邀请码")
            }
        }

        else -> super.viewOnClick(v)
    }
}
