/*
 * Presenter for the password dialog, which adds no members and takes all its behaviour from
 * ChannelBasePresenter.
 */
package com.valvidex.sdk.dialog.password.edit

import android.app.Activity
import com.valvidex.sdk.presenter.ChannelBasePresenter

class EditPasswordPresenter(activity: Activity, view: IEditPasswordContract.View) : ChannelBasePresenter<IEditPasswordContract.View>(activity, view), IEditPasswordContract.Presenter {
}
