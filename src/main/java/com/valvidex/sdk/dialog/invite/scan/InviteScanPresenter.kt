/*
 * Presenter for the invite scan dialog, adding nothing to the channel base presenter it extends.
 */
package com.valvidex.sdk.dialog.invite.scan

import android.app.Activity
import com.valvidex.sdk.presenter.ChannelBasePresenter

class InviteScanPresenter(
    activity: Activity, view: IInviteScanContract.View
) :
    ChannelBasePresenter<IInviteScanContract.View>(activity, view), IInviteScanContract.Presenter
