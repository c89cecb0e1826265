package com.valvidex.sdk.dialog.tip.account

import android.app.Activity

import com.plugin.orm.controllers.UserOrmController
import com.plugin.orm.models.OrmUser
import com.valvidex.sdk.presenter.ChannelBasePresenter

class DeleteAccountTipPresenter(activity: Activity, view: IDeleteAccountTipContract.View) :
    ChannelBasePresenter<IDeleteAccountTipContract.View>(activity, view),
    IDeleteAccountTipContract.Presenter {

    /**
     * The delete runs off the main thread; the toast and onDetached are posted back to it.
     */
    fun onDeleteUser(user: OrmUser) {

        // Delete on the IO thread, then report the result and close on the main thread
        runOnIOThread {

            val isDeleted = UserOrmController.deleteUser(user.username)

            runOnMainThread {

                if (isDeleted)
                    mView.toastMessage("删除成功")
                // Runs whether or not the delete succeeded; a failed delete closes silently.
                onDetached()
            }
        }
    }
}
