/*
 * Shows a dialog with a QR image loaded from the game share link in the red packet task config,
 * plus a close icon. Its overrides supply the layout, presenter, views and data setup; initData
 * reads the config once and either shows the QR image or toasts an error, and the close click is
 * handed to the presenter.
 */
package com.valvidex.sdk.dialog.invite.scan

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.plugin.glide.loadImage
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.SdkController

class InviteScanDialog(activity: Activity) :
    BasePresenterDialog(activity), IInviteScanContract.View {

    private lateinit var closeImg: AppCompatImageView
    private lateinit var qrCodeImg: AppCompatImageView

    override fun initView() {
        // Ids are resolved by name, so the layout must define img_close and img_qr_code.
        closeImg = rootView.findViewById(loadViewId("img_close"))
        qrCodeImg = rootView.findViewById(loadViewId("img_qr_code"))
    }

    override fun initData() {
        // The cast holds only while mPresenter is the InviteScanPresenter returned by
        // initPresenter.
        val presenter = mPresenter as InviteScanPresenter
        val config = SdkController.getRedPacketTaskConfigData()
        if (config != null) {
            presenter.mView.showQrCode(config.config.gameShareLink)
        } else {
            // No task config available: tell the user the configuration is broken
            presenter.mView.toastMessage("\u914d\u7f6e\u5f02\u5e38")
        }
        closeImg.setOnClickListener(this)
    }

    override fun initPresenter(): IPresenter {
        return InviteScanPresenter(mActivity, this)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_invite_scan")
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            closeImg.id -> {
                (mPresenter as InviteScanPresenter).onDetached()
            }

            else -> {
                // Any other id falls through to the base handler.
                super.viewOnClick(v)
            }
        }
    }

    override fun showQrCode(url: String) {
        runOnUIThread {
            qrCodeImg.loadImage(url, loadDrawableId("spk_invite_qr_code"))
        }
    }
}
