/*
 * Presenter for the entry dialog; it only binds the contract types to ChannelBasePresenter.
 */
package com.valvidex.sdk.dialog.realName.root

import android.app.Activity

import com.valvidex.sdk.presenter.ChannelBasePresenter

class RealNamePresenter(activity: Activity, view: IRealNameContract.View)
    : ChannelBasePresenter<IRealNameContract.View>(activity, view), IRealNameContract.Presenter {
}
