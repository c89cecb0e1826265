/*
 * Keeps one reference per dialog kind in a process-wide singleton and offers show and dismiss
 * methods that replace the tracked dialog of each kind. Most show methods follow the same steps:
 * get the current activity from getActivity(), dismiss the previous instance of that kind, build a
 * new dialog against the activity, pass it to showDialog, and then store it. When no activity is
 * available, they only log an error. Mobile login first tries the AuthController one-tap flow
 * through authLoginCallback, and every failure path of that flow falls back to the SMS login
 * dialog. The lifecycle overrides call the base class first, then relay pause and resume to the
 * normal float view's web view, and relay activity results and destroy to PaymentController while
 * the pay dialog is showing.
 */
package com.valvidex.sdk.controllers

import android.app.Activity
import android.content.Intent

import com.plugin.auth.controllers.AuthController
import com.plugin.auth.interfaces.ILoginCallback
import com.plugin.auth.models.AuthResultModel
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.models.OrmUser
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.models.OrderParams
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.controllers.base.BaseUIController
import com.valvidex.sdk.dialog.ChoiceMobileStatusDialog
import com.valvidex.sdk.dialog.ContactServiceDialog
import com.valvidex.sdk.dialog.MeetProblemDialog
import com.valvidex.sdk.dialog.account.cancellation.AccountCancellationDialog
import com.valvidex.sdk.dialog.account.switch_.SwitchAccountDialog
import com.valvidex.sdk.dialog.binding.mobile.MobileBindingDialog
import com.valvidex.sdk.dialog.binding.wechat.WeChatBindingDialog
import com.valvidex.sdk.dialog.exit.ExitDialog
import com.valvidex.sdk.dialog.floatView.normal.NormalFloatViewDialog
import com.valvidex.sdk.dialog.floatView.redPacket.RedPacketFloatViewDialog
import com.valvidex.sdk.dialog.invite.input.InviteInputDialog
import com.valvidex.sdk.dialog.invite.scan.InviteScanDialog
import com.valvidex.sdk.dialog.login.account.AccountLoginDialog
import com.valvidex.sdk.dialog.login.auto.AutoLoginDialog
import com.valvidex.sdk.dialog.login.mobile.MobileLoginDialog
import com.valvidex.sdk.dialog.password.edit.EditPasswordDialog
import com.valvidex.sdk.dialog.password.find.FindPasswordDialog
import com.valvidex.sdk.dialog.password.reset.ResetPasswordDialog
import com.valvidex.sdk.dialog.pay.PayDialog
import com.valvidex.sdk.dialog.realName.confirm.RealNameConfirmDialog
import com.valvidex.sdk.dialog.realName.root.RealNameDialog
import com.valvidex.sdk.dialog.sms.SmsDialog
import com.valvidex.sdk.dialog.tip.account.DeleteAccountTipDialog
import com.valvidex.sdk.dialog.tip.binding.mobile.MobileBindingTipDialog
import com.valvidex.sdk.dialog.tip.hideFloatView.HideFloatViewTipDialog
import com.valvidex.sdk.dialog.tip.minor.PayMinorDialog
import com.valvidex.sdk.dialog.tip.treaty.TreatyTipDialog
import com.valvidex.sdk.dialog.tip.wechat.WeChatCheckInfoDialog
import com.valvidex.sdk.dialog.web.WebDialog
import com.valvidex.sdk.models.operation.MobileBindOperationType
import com.valvidex.sdk.models.operation.RealNameOperationType
import com.valvidex.sdk.models.operation.RedPacketFunctionType
import com.valvidex.sdk.models.operation.SmsCodeOperationType
import com.valvidex.sdk.models.operation.WebOperationType
import com.valvidex.sdk.models.outsider.PlatformPayModel
import com.valvidex.sdk.utils.Logger

/**
 * The dialog fields below are shared state for every caller because this is an object. They are
 * assigned only in show methods and never set back to null, so a field can still point at a dialog
 * that has already been dismissed.
 */
internal object UIController : BaseUIController() {

    /**
     * Each field is written by its matching show method only after showDialog returns, and is
     * passed to dismissDialog at the start of the next show of the same kind. This keeps at most
     * one tracked instance per kind.
     */
    private var mAccountCancellationDialog: AccountCancellationDialog? = null

    private var mAccountLoginDialog: AccountLoginDialog? = null

    private var mAutoLoginDialog: AutoLoginDialog? = null

    private var mChoiceMobileStatusDialog: ChoiceMobileStatusDialog? = null

    private var mContactServiceDialog: ContactServiceDialog? = null

    private var mDeleteAccountTipDialog: DeleteAccountTipDialog? = null

    private var mEditPasswordDialog: EditPasswordDialog? = null

    private var mExitDialog: ExitDialog? = null

    private var mFindPasswordDialog: FindPasswordDialog? = null

    private var mHideFloatViewTipDialog: HideFloatViewTipDialog? = null

    private var mInviteInputDialog: InviteInputDialog? = null

    private var mInviteScanDialog: InviteScanDialog? = null

    private var mMeetProblemDialog: MeetProblemDialog? = null

    private var mMobileBindingDialog: MobileBindingDialog? = null

    private var mMobileBindingTipDialog: MobileBindingTipDialog? = null

    private var mMobileLoginDialog: MobileLoginDialog? = null

    /**
     * Besides its show and dismiss methods, this field is read by onActivityPause and
     * onActivityResume to drive the float view's web view.
     */
    private var mNormalFloatViewDialog: NormalFloatViewDialog? = null

    /**
     * onActivityDestroyed and onActivityResult read this field, and they only act on the payment
     * flow while the referenced dialog reports isShowing.
     */
    private var mPayDialog: PayDialog? = null

    private var mPayMinorDialog: PayMinorDialog? = null

    private var mRealNameConfirmDialog: RealNameConfirmDialog? = null

    private var mRealNameDialog: RealNameDialog? = null

    private var mRedPacketFloatViewDialog: RedPacketFloatViewDialog? = null

    private var mResetPasswordDialog: ResetPasswordDialog? = null

    private var mSmsDialog: SmsDialog? = null

    private var mSwitchAccountDialog: SwitchAccountDialog? = null

    private var mTreatyTipDialog: TreatyTipDialog? = null

    private var mWeChatBindingDialog: WeChatBindingDialog? = null

    private var mWeChatCheckInfoDialog: WeChatCheckInfoDialog? = null

    private var mWebDialog: WebDialog? = null
    /**
     * Handed to AuthController.show by showMobileLogin. Each handler that moves to another screen
     * first closes the auth page with AuthController.dismiss, so that page and an SDK dialog are
     * not left open together.
     */
    private val authLoginCallback = object : ILoginCallback {

        // The token from the auth result is exchanged through ApiController.oneKeyLogin while a
        // loading indicator is shown. Only a successful response reaches
        // SdkController.onLoginResult, with the response data and an empty second argument.
        override fun onAuthLoginSuccess(resultData: AuthResultModel) {
            AuthController.dismiss()
            showLoading("正在登录...")
            ApiController.oneKeyLogin(resultData.token, object : IRequestCallback {
                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                    // The indicator is dismissed first in both request branches, so the one shown
                    // before the request never outlives the response.
                    dismissLoading()
                    SdkController.onLoginResult(data, "")
                }

                override fun onFailed(code: RequestCode, msg: String, data: String) {
                    dismissLoading()
                    toastMessage(msg)
                    // After a failed exchange, the user is shown the message and then sent to SMS
                    // login, so a login screen stays reachable.
                    showMobileSmsLogin()
                }
            })
        }

        // The switch is posted with runOnUIThread because it closes the auth page and creates a
        // dialog, which is UI work.
        override fun onAccountPassLogin() {
            ThreadCoroutineScopeUtils.runOnUIThread {
                AuthController.dismiss()
                showAccountLogin()
            }
        }

        override fun onPhoneSmsLogin() {
            ThreadCoroutineScopeUtils.runOnUIThread {
                AuthController.dismiss()
                showMobileSmsLogin()
            }
        }

        override fun onWechatLogin() {
        }

        override fun onShowPage() {
        }

        // An auth failure is logged and then handled like the user choosing SMS login, so the
        // login flow continues with the SMS dialog.
        override fun onFailed(message: String) {
            Logger.error("AliYun Login Failed , $message")
            ThreadCoroutineScopeUtils.runOnUIThread {
                AuthController.dismiss()
                showMobileSmsLogin()
            }
        }
    }

    /**
     * If there is no activity, the previous auto-login dialog is neither dismissed nor replaced,
     * because dismissal happens inside the let block.
     */
    fun showAutoLogin(user: OrmUser) {
        getActivity()?.let { activity ->
            dismissDialog(mAutoLoginDialog)
            val dialog = AutoLoginDialog(activity, user)
            showDialog(activity, dialog)
            mAutoLoginDialog = dialog
        } ?: run {
            Logger.error("showAutoLogin: Activity 不可用")
        }
    }

    /**
     * Both strings are passed to the dialog unchanged; this method does no validation or
     * formatting.
     */
    fun showWeChatBinding(customerServiceAccount: String, bindingStep: String) {
        getActivity()?.let { activity ->
            dismissDialog(mWeChatBindingDialog)
            val dialog = WeChatBindingDialog(activity, customerServiceAccount, bindingStep)
            showDialog(activity, dialog)
            mWeChatBindingDialog = dialog
        } ?: run {
            Logger.error("showWeChatBinding: Activity 不可用")
        }
    }

    /**
     * This closes the web dialog but keeps the reference. A later showWeb dismisses that same
     * instance again before building a new one.
     */
    fun dismissWebDialog() {
        dismissDialog(mWebDialog)
    }

    /**
     * Same replace-then-store steps as showAutoLogin, with no arguments passed to the dialog.
     */
    fun showAccountCancellation() {
        getActivity()?.let { activity ->
            dismissDialog(mAccountCancellationDialog)
            val dialog = AccountCancellationDialog(activity)
            showDialog(activity, dialog)
            mAccountCancellationDialog = dialog
        } ?: run {
            Logger.error("showAccountCancellation: Activity 不可用")
        }
    }

    fun showAccountLogin() {
        getActivity()?.let { activity ->
            dismissDialog(mAccountLoginDialog)
            val dialog = AccountLoginDialog(activity)
            showDialog(activity, dialog)
            mAccountLoginDialog = dialog
        } ?: run {
            Logger.error("showAccountLogin: Activity 不可用")
        }
    }


    fun showChoiceMobileStatus() {
        getActivity()?.let { activity ->
            dismissDialog(mChoiceMobileStatusDialog)
            val dialog = ChoiceMobileStatusDialog(activity)
            showDialog(activity, dialog)
            mChoiceMobileStatusDialog = dialog
        } ?: run {
            Logger.error("showChoiceMobileStatus: Activity 不可用")
        }
    }

    fun showContactService() {
        getActivity()?.let { activity ->
            dismissDialog(mContactServiceDialog)
            val dialog = ContactServiceDialog(activity)
            showDialog(activity, dialog)
            mContactServiceDialog = dialog
        } ?: run {
            Logger.error("showContactService: Activity 不可用")
        }
    }

    fun showFindPassword() {
        getActivity()?.let { activity ->
            dismissDialog(mFindPasswordDialog)
            val dialog = FindPasswordDialog(activity)
            showDialog(activity, dialog)
            mFindPasswordDialog = dialog
        } ?: run {
            Logger.error("showFindPassword: Activity 不可用")
        }
    }

    fun showMeetProblem() {
        getActivity()?.let { activity ->
            dismissDialog(mMeetProblemDialog)
            val dialog = MeetProblemDialog(activity)
            showDialog(activity, dialog)
            mMeetProblemDialog = dialog
        } ?: run {
            Logger.error("showMeetProblem: Activity 不可用")
        }
    }

    /**
     * Chooses between two login screens. If isSupport is false, the SMS dialog opens directly. If
     * it is true but no activity is available, only an error is logged and no SMS fallback is
     * shown.
     */
    fun showMobileLogin() {
        val isSupport = AuthController.isSupport()
        Logger.debug("是否支持阿里云手机号登录 , $isSupport")
        if (isSupport) {
            getActivity()?.let {
                // The page shown here is not tracked in a field; it is closed only through
                // AuthController.dismiss inside authLoginCallback.
                AuthController.show(it, authLoginCallback)
            } ?: run {
                Logger.error("showMobileLogin , AliYun Login : Activity 不可用")
            }
        } else {
            showMobileSmsLogin()
        }
    }

    /**
     * Every fallback in authLoginCallback and showMobileLogin ends up here, so changes to this
     * method affect all of those paths.
     */
    fun showMobileSmsLogin() {
        getActivity()?.let { activity ->
            dismissDialog(mMobileLoginDialog)
            val dialog = MobileLoginDialog(activity)
            showDialog(activity, dialog)
            mMobileLoginDialog = dialog
        } ?: run {
            Logger.error("showMobileSmsLogin: Activity 不可用")
        }
    }

    /**
     * Unlike most show methods, the old float view is dismissed before the activity check, so it
     * is closed even when no replacement can be shown.
     */
    fun showNormalFloatView() {
        dismissDialog(mNormalFloatViewDialog)
        getActivity()?.let { activity ->
            val dialog = NormalFloatViewDialog(activity)
            showDialog(activity, dialog)
            mNormalFloatViewDialog = dialog
        } ?: run {
            Logger.error("showNormalFloatView: Activity 不可用")
        }
    }

    fun showRealNameConfirm() {
        getActivity()?.let { activity ->
            dismissDialog(mRealNameConfirmDialog)
            val dialog = RealNameConfirmDialog(activity)
            showDialog(activity, dialog)
            mRealNameConfirmDialog = dialog
        } ?: run {
            Logger.error("showRealNameConfirm: Activity 不可用")
        }
    }

    /**
     * Same order as showNormalFloatView: the previous red packet float view is closed even if
     * getActivity() returns null.
     */
    fun showRedPacketFloatView() {
        dismissDialog(mRedPacketFloatViewDialog)
        getActivity()?.let { activity ->
            val dialog = RedPacketFloatViewDialog(activity)
            showDialog(activity, dialog)
            mRedPacketFloatViewDialog = dialog
        } ?: run {
            Logger.error("showRedPacketFloatView: Activity 不可用")
        }
    }

    fun showTipFloatViewHide() {
        getActivity()?.let { activity ->
            dismissDialog(mHideFloatViewTipDialog)
            val dialog = HideFloatViewTipDialog(activity)
            showDialog(activity, dialog)
            mHideFloatViewTipDialog = dialog
        } ?: run {
            Logger.error("showTipFloatViewHide: Activity 不可用")
        }
    }

    /**
     * The base class handles its own teardown first. PaymentController.onDestroy runs only if the
     * tracked pay dialog is still showing when the activity goes away.
     */
    override fun onActivityDestroyed() {
        super.onActivityDestroyed()
        if (mPayDialog?.isShowing == true) {
            PaymentController.onDestroy()
        }
    }

    /**
     * The float view's web view is paused only while that dialog is showing. A dismissed or
     * never-shown float view is left untouched.
     */
    override fun onActivityPause() {
        super.onActivityPause()
        if (mNormalFloatViewDialog?.isShowing == true) {
            mNormalFloatViewDialog?.pauseWebView()
        }
    }

    /**
     * Every activity result reaches this method after the base class. It is passed to
     * PaymentController only when a pay dialog has been shown at least once, is still showing, and
     * cached order parameters can be read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPayDialog?.let { payDialog ->
            val json = CacheController.loadData("PlatformChannelOrderInfo", "")
            val params = GsonUtils.createGson().fromJson(json, OrderParams::class.java)
            if (payDialog.isShowing && params != null) {
                PaymentController.onActivityResult(params, requestCode, resultCode, data)
            }
        }
    }

    /**
     * This mirrors onActivityPause: the web view is resumed only if the float view dialog is
     * currently showing.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        if (mNormalFloatViewDialog?.isShowing == true) {
            mNormalFloatViewDialog?.resumeWebView()
        }
    }

    fun showTipTreaty() {
        getActivity()?.let { activity ->
            dismissDialog(mTreatyTipDialog)
            val dialog = TreatyTipDialog(activity)
            showDialog(activity, dialog)
            mTreatyTipDialog = dialog
        } ?: run {
            Logger.error("showTipTreaty: Activity 不可用")
        }
    }

    fun showWeChatCheckInfo() {
        getActivity()?.let { activity ->
            dismissDialog(mWeChatCheckInfoDialog)
            val dialog = WeChatCheckInfoDialog(activity)
            showDialog(activity, dialog)
            mWeChatCheckInfoDialog = dialog
        } ?: run {
            Logger.error("showWeChatCheckInfo: Activity 不可用")
        }
    }

    fun showSwitchAccount() {
        getActivity()?.let { activity ->
            dismissDialog(mSwitchAccountDialog)
            val dialog = SwitchAccountDialog(activity)
            showDialog(activity, dialog)
            mSwitchAccountDialog = dialog
        } ?: run {
            Logger.error("showSwitchAccount: Activity 不可用")
        }
    }

    /**
     * The operation type and mobile number are passed to SmsDialog as given, and the debug log
     * records both before the activity check.
     */
    fun showSmsCode(requestType: SmsCodeOperationType, mobile: String) {
        Logger.debug("showSmsCode , Request Type : $requestType , Mobile : $mobile")
        getActivity()?.let { activity ->
            dismissDialog(mSmsDialog)
            val dialog = SmsDialog(activity, requestType, mobile)
            showDialog(activity, dialog)
            mSmsDialog = dialog
        } ?: run {
            Logger.error("showSmsCode: Activity 不可用")
        }
    }

    /**
     * This closes the red packet float view without clearing mRedPacketFloatViewDialog.
     */
    fun dismissRedPacketFloatView() {
        dismissDialog(mRedPacketFloatViewDialog)
    }

    /**
     * The user passed in goes straight to the dialog, as in showAutoLogin.
     */
    fun showTipDeleteAccount(user: OrmUser) {
        getActivity()?.let { activity ->
            dismissDialog(mDeleteAccountTipDialog)
            val dialog = DeleteAccountTipDialog(activity, user)
            showDialog(activity, dialog)
            mDeleteAccountTipDialog = dialog
        } ?: run {
            Logger.error("showTipDeleteAccount: Activity 不可用")
        }
    }

    /**
     * Both uid and token are passed through unchanged to the reset dialog.
     */
    fun showResetPassword(uid: String, token: String) {
        getActivity()?.let { activity ->
            dismissDialog(mResetPasswordDialog)
            val dialog = ResetPasswordDialog(activity, uid, token)
            showDialog(activity, dialog)
            mResetPasswordDialog = dialog
        } ?: run {
            Logger.error("showResetPass: Activity 不可用")
        }
    }

    /**
     * This takes the same PlatformPayModel type as showPay but tracks its dialog separately, so
     * showing this tip does not dismiss an open pay dialog.
     */
    fun showTipPayMinor(model: PlatformPayModel) {
        getActivity()?.let { activity ->
            dismissDialog(mPayMinorDialog)
            val dialog = PayMinorDialog(activity, model)
            showDialog(activity, dialog)
            mPayMinorDialog = dialog
        } ?: run {
            Logger.error("showTipPayMinor: Activity 不可用")
        }
    }

    /**
     * The flag is passed to the dialog unchanged.
     */
    fun showEditPassword(hasOldPassword: Boolean) {
        getActivity()?.let { activity ->
            dismissDialog(mEditPasswordDialog)
            val dialog = EditPasswordDialog(activity, hasOldPassword)
            showDialog(activity, dialog)
            mEditPasswordDialog = dialog
        } ?: run {
            Logger.error("showEditPass: Activity 不可用")
        }
    }

    /**
     * The request type is logged and passed through. It is the same type used by showBindingPhone,
     * but the two dialogs are tracked in separate fields.
     */
    fun showTipBindingMobile(requestType: MobileBindOperationType) {
        Logger.debug("showTipBindingMobile , Request Type : $requestType")
        getActivity()?.let { activity ->
            dismissDialog(mMobileBindingTipDialog)
            val dialog = MobileBindingTipDialog(activity, requestType)
            showDialog(activity, dialog)
            mMobileBindingTipDialog = dialog
        } ?: run {
            Logger.error("showTipBindingMobile: Activity 不可用")
        }
    }

    /**
     * The request type is logged before the activity check, then passed unchanged to the dialog.
     */
    fun showRealName(requestType: RealNameOperationType) {
        Logger.debug("showRealName , Request Type : $requestType")
        getActivity()?.let { activity ->
            dismissDialog(mRealNameDialog)
            val dialog = RealNameDialog(activity, requestType)
            showDialog(activity, dialog)
            mRealNameDialog = dialog
        } ?: run {
            Logger.error("showRealName: Activity 不可用")
        }
    }

    /**
     * Same pattern as showTipBindingMobile, but the dialog is stored in mMobileBindingDialog.
     */
    fun showBindingPhone(requestType: MobileBindOperationType) {
        Logger.debug("showBindingPhone , Request Type : $requestType")
        getActivity()?.let { activity ->
            dismissDialog(mMobileBindingDialog)
            val dialog = MobileBindingDialog(activity, requestType)
            showDialog(activity, dialog)
            mMobileBindingDialog = dialog
        } ?: run {
            Logger.error("showBindingPhone: Activity 不可用")
        }
    }

    /**
     * This is the only show method that always displays something, because the caller supplies an
     * activity. The dialog is built with getActivity() when it is non-null, otherwise with the
     * argument, but showDialog always receives the argument. For example, if getActivity() returns
     * null, ExitDialog(activity) is built and shown on that same activity.
     */
    fun showExit(activity: Activity) {
        dismissDialog(mExitDialog)
        val currentActivity = getActivity()
        val dialog = if (currentActivity != null) {
            ExitDialog(currentActivity)
        } else {
            ExitDialog(activity)
        }
        showDialog(activity, dialog)
        mExitDialog = dialog
    }

    /**
     * The function type may be null and is passed to the dialog as is. The old web dialog is
     * closed before the activity check, as in the float view methods.
     */
    fun showWeb(webType: WebOperationType, type: RedPacketFunctionType?) {
        Logger.debug("showSmsCode , WebOperationType : $webType ,  RedPacketFunctionType : $type")
        dismissDialog(mWebDialog)
        getActivity()?.let { activity ->
            val dialog = WebDialog(activity, webType, type)
            showDialog(activity, dialog)
            mWebDialog = dialog
        } ?: run {
            Logger.error("showWeb: Activity 不可用")
        }
    }

    fun dismissNormalFloatView() {
        dismissDialog(mNormalFloatViewDialog)
    }

    /**
     * Storing the dialog here is what lets onActivityResult and onActivityDestroyed detect an open
     * payment and forward events to PaymentController.
     */
    fun showPay(model: PlatformPayModel) {
        getActivity()?.let { activity ->
            dismissDialog(mPayDialog)
            val dialog = PayDialog(activity, model)
            showDialog(activity, dialog)
            mPayDialog = dialog
        } ?: run {
            Logger.error("showPay: Activity 不可用")
        }
    }

}
