/*
 * Loads red packet records one page at a time per type through ApiController. The page and
 * lastLoadType fields are shared by loadRecordsByType and its request callbacks. Repeating a type
 * moves on to the next page, and switching type restarts at page 1. A failed request steps page
 * back so that page is retried. Callbacks drop replies once another type has been loaded.
 */
package com.valvidex.sdk.frame.redPacket.details

import android.app.Activity
import com.plugin.base.utils.GsonUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.models.redPacket.RedPacketDetailConfig
import com.valvidex.sdk.models.type.RedPacketType
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger

/**
 * 目的 : 红包明细
 */
class RedPacketDetailsPresenter(
    activity: Activity,
    view: IRedPacketDetailsContract.View
) :
    ChannelBasePresenter<IRedPacketDetailsContract.View>(activity, view),
    IRedPacketDetailsContract.Presenter {

    /**
     * Number of records asked for in each request.
     */
    private val pageSize = 10
    /**
     * Page most recently requested for lastLoadType.
     */
    private var page = 1
    /**
     * Holds the desc of the type last loaded.
     */
    private var lastLoadType = ""

    fun loadRecordsByType(redPacketType: RedPacketType) {
        mView.showRecordType(redPacketType)
        // Example: loading Level, Level, then Rebate gives pages 1, 2, then 1, because the check
        // below resets the page on any type change.
        page = if (lastLoadType in listOf(
                RedPacketType.Level.desc,
                RedPacketType.Rebate.desc,
                RedPacketType.Lightning.desc,
                RedPacketType.Login.desc
            )
        ) {
            page + 1
        } else {
            1
        }
        if (lastLoadType != redPacketType.desc) {
            page = 1
        }
        lastLoadType = redPacketType.desc
        // Other types only update the shown type and lastLoadType; no request is sent.
        when (redPacketType) {
            RedPacketType.Level, RedPacketType.Rebate, RedPacketType.Lightning, RedPacketType.Login -> {
                // The answer is shown under the page it was asked for, and dropped once another
                // type has been loaded since.
                val requestPage = page
                ApiController.loadRedPacketRecords(requestPage, pageSize, redPacketType, object : IRequestCallback {
                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        if (lastLoadType != redPacketType.desc) return
                        // The next load of this type asks for the failed page again.
                        page = requestPage - 1
                        // A first-page failure shows the error view, while later pages only toast.
                        // For example, a failed requestPage 3 sets page to 2, so the next load
                        // asks for 3.
                        if (requestPage == 1) {
                            mView.showLoadError(msg)
                        } else {
                            mView.toastMessage(msg)
                        }
                    }

                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        if (lastLoadType != redPacketType.desc) return
                        val recordModel =
                            GsonUtils.createGson().fromJson(
                                data,
                                RedPacketDetailConfig::class.java
                            )
                        Logger.debug("红包明细配置 : $recordModel")
                        // requestPage is used because page may have moved on by the time this
                        // reply arrives.
                        mView.showRecordPage(requestPage, recordModel)
                    }
                })
            }
            else -> {}
        }
    }
}
