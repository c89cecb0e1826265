/*
 * Presenter for the find-password dialog. It declares nothing itself, so sendSmsCode and
 * onDetached are inherited.
 */
package com.valvidex.sdk.dialog.password.find

import android.app.Activity
import com.valvidex.sdk.presenter.ChannelBasePresenter

class FindPasswordPresenter(activity: Activity, view: IFindPasswordContract.View) :
    ChannelBasePresenter<IFindPasswordContract.View>(activity, view),
    IFindPasswordContract.Presenter
