/*
 * Bare presenter for the mobile-binding tip dialog; the dialog only calls its inherited
 * onDetached.
 */
package com.valvidex.sdk.dialog.tip.binding.mobile

import android.app.Activity

import com.valvidex.sdk.presenter.ChannelBasePresenter

class MobileBindingTipPresenter(activity: Activity, view: IMobileBindingTipContract.View) :
    ChannelBasePresenter<IMobileBindingTipContract.View>(activity, view),
    IMobileBindingTipContract.Presenter
