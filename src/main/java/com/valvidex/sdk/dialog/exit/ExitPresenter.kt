/*
 * Exit dialog presenter: all behaviour comes from ChannelBasePresenter, with the contract's
 * Presenter type added.
 */
package com.valvidex.sdk.dialog.exit

import android.app.Activity
import com.valvidex.sdk.presenter.ChannelBasePresenter

class ExitPresenter(activity: Activity, view: IExitContract.View): ChannelBasePresenter<IExitContract.View>(activity, view), IExitContract.Presenter {

}
