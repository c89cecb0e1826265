/*
 * Shows a tip dialog that asks the user to confirm deleting the given stored user. Cancel closes
 * it through the presenter's onDetached. Confirm hands the user to
 * DeleteAccountTipPresenter.onDeleteUser, which deletes it on the IO thread, shows a toast on
 * success and then closes. The layout, views and colour are all looked up by resource name.
 */
package com.valvidex.sdk.dialog.tip.account

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.plugin.orm.models.OrmUser
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter

class DeleteAccountTipDialog(activity: Activity, private val user: OrmUser) : BasePresenterDialog(activity),
    IDeleteAccountTipContract.View {

    private lateinit var confirmBtn: AppCompatButton
    private lateinit var cancelBtn: AppCompatButton

    override fun initPresenter(): IPresenter {
        return DeleteAccountTipPresenter(mActivity, this)
    }

    override fun initLayoutId() = loadLayoutId("spk_dialog_tip_account_delete")

    override fun initView() {
        cancelBtn = rootView.findViewById(loadViewId("btn_cancel"))
        confirmBtn = rootView.findViewById(loadViewId("btn_confirm"))
    }

    override fun initDialogBackgroundColor(): Int = loadColor("color_80_000000")

    /**
     * Relies on initView having already assigned both lateinit buttons; reading either one earlier
     * throws.
     */
    override fun initData() {
        cancelBtn.setOnClickListener(this)
        confirmBtn.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {

        when (v.id) {

            cancelBtn.id -> {

                (mPresenter as DeleteAccountTipPresenter).onDetached()
            }
            confirmBtn.id -> {

                // This cast holds only while initPresenter returns a DeleteAccountTipPresenter.
                val presenter = mPresenter as DeleteAccountTipPresenter
                presenter.onDeleteUser(user)
            }
            else -> super.viewOnClick(v)
        }
    }
}
