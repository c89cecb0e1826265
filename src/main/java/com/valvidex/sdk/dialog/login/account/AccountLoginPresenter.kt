/*
 * Drives the account login dialog: initData prefills the newest stored account and applies config
 * flags for logo and agreement visibility. login checks agreement consent before sending
 * credentials, then hands a successful result to SdkController. showMoreAccount lists the other
 * stored accounts. A ChannelEvent subscriber is registered in initData and removed in onDetached;
 * it reacts to account deletion requests by showing a delete-account tip and closing the list.
 * Stored-account queries run inside runOnMainThread.
 */
package com.valvidex.sdk.dialog.login.account

import android.app.Activity
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.orm.controllers.UserOrmController
import com.plugin.orm.models.OrmUser
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.config.SdkConfigInfo
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger

class AccountLoginPresenter(activity: Activity, view: IAccountLoginContract.View) :
    ChannelBasePresenter<IAccountLoginContract.View>(activity, view),
    IAccountLoginContract.Presenter {

    companion object{
        /**
         * Position of the newest account once the list is sorted by date descending.
         */
        const val LATEST_USER_INDEX : Int = 0
    }

    fun initData() {
        EventFactory.register(ChannelEvent::class.java, mSubscriber)
        // Prefill the most recently used account
        runOnMainThread {
            val userOrmList : MutableList<OrmUser> =
                UserOrmController.queryAllUser(compareByDescending { it.date })
            if (userOrmList.isNotEmpty()){
                val userOrm : OrmUser = userOrmList[LATEST_USER_INDEX]
                mView.fillAccount(userOrm.username, userOrm.password)
            }
        }
        val configInfo : SdkConfigInfo? = SdkController.getSdkConfigInfo()
        // A missing config hides both the logo and the agreement.
        mView.setLogoVisible(configInfo?.isShowSdkLogo?:false)
        mView.setAgreementVisible(configInfo?.isShowUserAgreement?:false)
    }

    override fun onDetached() {
        EventFactory.unRegister(ChannelEvent::class.java, mSubscriber)
        super.onDetached()
    }

    fun login(account: String, password: String, isAgree: Boolean) {
        val configInfo : SdkConfigInfo? = SdkController.getSdkConfigInfo()
        // Elvis binds tighter than &&, so the tip shows only when the config requires the
        // agreement and the user has not agreed; a null config never blocks login.
        val isShowTreaty : Boolean = (configInfo?.isShowUserAgreement?:false && !isAgree)
        Logger.debug("是否同意协议 : ${!isShowTreaty}")
        if (isShowTreaty) {
            UIController.showTipTreaty()
            return
        }
        mView.showLoading("正在登录...")
        accountPassLogin(account, password, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                mView.toastMessage(msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                mView.hideLoading()
                SdkController.onLoginResult(data, password)
                // Unregisters the subscriber once login succeeds.
                onDetached()
            }

        })
    }

    fun showMoreAccount(username: String) {
        runOnMainThread {
            val userOrmList = UserOrmController.queryAllUser(compareByDescending { it.date })
                .filter { ormUser -> ormUser.username != username }.toMutableList()
            if (userOrmList.isEmpty()){
                mView.toastMessage("没有更多账号")
            }else{
                mView.showAccountList(userOrmList)
            }
        }
    }

    private val mSubscriber : ISubscriber<ChannelEvent> = object : ISubscriber<ChannelEvent> {
        override fun onSubscriber(event: ChannelEvent): Boolean {
            return when(event.code){
                ChannelEventCode.DeleteOrmAccount -> {
                    val ormUser = GsonUtils.createGson().fromJson(event.message, OrmUser::class.java)
                    // The event message carries the account as JSON; the parsed result is asserted
                    // non-null.
                    UIController.showTipDeleteAccount(ormUser!!)
                    mView.hideAccountList()
                    true
                }
                else -> false
            }
        }
    }
}
