/*
 * Adds no members of its own. The dialog's calls to sendSmsCode and onDetached resolve to
 * ChannelBasePresenter or its interfaces.
 */
package com.valvidex.sdk.dialog.binding.mobile

import android.app.Activity

import com.valvidex.sdk.presenter.ChannelBasePresenter

class MobileBindingPresenter(activity: Activity, view: IMobileBindingContract.View) : ChannelBasePresenter<IMobileBindingContract.View>(activity, view), IMobileBindingContract.Presenter {
}
