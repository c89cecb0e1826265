/*
 * Presenter for the confirmation dialog; it adds nothing beyond ChannelBasePresenter and the
 * contract types.
 */
package com.valvidex.sdk.dialog.realName.confirm

import android.app.Activity

import com.valvidex.sdk.presenter.ChannelBasePresenter

class RealNameConfirmPresenter(activity: Activity, view: IRealNameConfirmContract.View)
    : ChannelBasePresenter<IRealNameConfirmContract.View>(activity, view), IRealNameConfirmContract.Presenter {

}
