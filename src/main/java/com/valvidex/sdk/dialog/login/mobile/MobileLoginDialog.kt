/*
 * Shows the phone-number login dialog and passes its clicks to MobileLoginPresenter, which
 * initPresenter creates and later code reaches by casting mPresenter. initData registers a
 * ChannelEvent subscriber, reads the SDK config and AuthController to set logo, treaty and
 * back-row visibility through the View contract, then attaches click listeners. onDetached removes
 * the subscriber. initData and the subscriber both use the lateinit views assigned in initView, so
 * those must be set first.
 */
package com.valvidex.sdk.dialog.login.mobile

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.widget.TreatyLayout
import com.plugin.auth.controllers.AuthController

class MobileLoginDialog(activity: Activity) : BasePresenterDialog(activity), IMobileLoginContract.View {

    /**
     * Returns true only for AgreeTreaty, after ticking the treaty checkbox; every other code
     * returns false. It touches treatyContainer, which must already be assigned by initView.
     */
    private val mSubscriber: ISubscriber<ChannelEvent> = object : ISubscriber<ChannelEvent> {
        override fun onSubscriber(event: ChannelEvent): Boolean {
            when (event.code) {
                ChannelEventCode.AgreeTreaty -> {
                    treatyContainer.setChecked()
                    return true
                }
                else -> {}
            }
            return false
        }
    }

    private lateinit var logoImg: AppCompatImageView

    private lateinit var mobileContainer: LinearLayoutCompat
    private lateinit var mobileEdt: AppCompatEditText
    private lateinit var loginBtn: AppCompatButton

    private lateinit var backContainer: LinearLayoutCompat
    private lateinit var accountLoginTv: AppCompatTextView

    private lateinit var treatyContainer: TreatyLayout

    override fun initData() {
        EventFactory.register(ChannelEvent::class.java,mSubscriber)

        (mPresenter as MobileLoginPresenter).let {
            // The same AuthController flag turns off the exit animation in
            // isSupportDialogExitAnimation.
            val supportBack = AuthController.isSupport()
            val info = SdkController.getSdkConfigInfo()
            it.mView.setBackContainerVisible(supportBack)
            // A missing config hides both logo and treaty: with info null, both calls get false
            // whatever the config flags would have been.
            it.mView.setLogoVisible(info != null && info.isShowSdkLogo)
            it.mView.setTreatyVisible(info != null && info.isShowUserAgreement)
        }

        treatyContainer.initData()

        // All three views share the inherited onClick handler; viewOnClick below tells them apart
        // by view id.
        backContainer.setOnClickListener(this::onClick)
        accountLoginTv.setOnClickListener(this::onClick)

        loginBtn.setOnClickListener(this::onClick)
    }

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_login_mobile")
    }

    override fun initPresenter(): IPresenter {
        return MobileLoginPresenter(mActivity, this)
    }

    override fun initView() {
        // TreatyLayout is built around rootView instead of being found by id, so rootView must
        // already be inflated here.
        treatyContainer = TreatyLayout(mActivity, rootView)

        backContainer = rootView.findViewById(loadViewId("container_back"))
        accountLoginTv = rootView.findViewById(loadViewId("tv_account_login"))

        logoImg = rootView.findViewById(loadViewId("img_logo"))
        mobileContainer = rootView.findViewById(loadViewId("container_mobile"))
        mobileEdt = rootView.findViewById(loadViewId("edt_mobile"))
        loginBtn = rootView.findViewById(loadViewId("btn_login"))
    }

    /**
     * The inverse of the back-row flag: when the back row is shown, the dialog closes without its
     * exit animation.
     */
    override fun isSupportDialogExitAnimation(): Boolean {
        return !AuthController.isSupport()
    }

    override fun onDetached() {
        // Pairs with the register call in initData; without it the subscriber would keep a
        // reference to this dialog after detach.
        EventFactory.unRegister(ChannelEvent::class.java,mSubscriber)
        super.onDetached()
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            // Both navigation branches detach the presenter first, then ask UIController for the
            // next screen, and return so super.viewOnClick is skipped.
            backContainer.id -> {
                (mPresenter as MobileLoginPresenter).onDetached()
                UIController.showMobileLogin()
                return
            }
            accountLoginTv.id -> {
                (mPresenter as MobileLoginPresenter).onDetached()
                UIController.showAccountLogin()
                return
            }
            loginBtn.id -> {
                (mPresenter as MobileLoginPresenter).let {
                    // Agreement is read from the TreatyLayout companion flag, not from the
                    // treatyContainer instance; the presenter decides whether it is required.
                    it.login(mobileEdt.text.toString(), TreatyLayout.isAgreeTreaty)
                }
                return
            }
        }
        // Only ids not matched above reach the base handling.
        super.viewOnClick(v)
    }

    override fun setBackContainerVisible(visible: Boolean) {
        runOnUIThread {
            // INVISIBLE keeps the row's space in the layout, unlike the GONE used for logo and
            // treaty.
            backContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun setTreatyVisible(visible: Boolean) {
        runOnUIThread {
            treatyContainer.setContainerVisibility(if (visible) View.VISIBLE else View.GONE)

            if (!visible) {
                // Without the treaty row, place the login button directly below the mobile input.
                val layoutParams: ConstraintLayout.LayoutParams =
                    loginBtn.layoutParams as ConstraintLayout.LayoutParams
                // Assigning layoutParams back is what applies the changed constraint; changing the
                // object alone does not request a new layout.
                layoutParams.topToBottom = mobileContainer.id
                loginBtn.layoutParams = layoutParams
            }
        }
    }

    override fun setLogoVisible(visible: Boolean) {
        runOnUIThread {
            logoImg.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
