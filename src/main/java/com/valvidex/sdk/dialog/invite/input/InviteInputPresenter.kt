/*
 * Presenter for the invite-code dialog; it adds nothing to the ChannelBasePresenter it extends.
 */
package com.valvidex.sdk.dialog.invite.input

import android.app.Activity
import com.valvidex.sdk.presenter.ChannelBasePresenter

class InviteInputPresenter(activity: Activity, view: IInviteInputContract.View) :
    ChannelBasePresenter<IInviteInputContract.View>(activity, view), IInviteInputContract.Presenter {
}
