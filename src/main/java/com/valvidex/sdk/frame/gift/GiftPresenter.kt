/*
 * Loads the gift list one page at a time and claims gift codes when ChannelEvent ReceiveGift
 * events arrive. The subscriber is registered when the presenter is built and unregistered in
 * onDetached. loadData turns each JSON item into a GiftModel and fills in any code already stored
 * through GiftOrmController before passing the page to the view. A successful claim stores the
 * returned cdk locally by gift id, updating an existing row or inserting a new one.
 */
package com.valvidex.sdk.frame.gift

import android.app.Activity
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.orm.controllers.GiftOrmController
import com.plugin.orm.models.OrmGift
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.models.GiftModel
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.presenter.ChannelBasePresenter
import org.json.JSONObject

/**
 * ** desc  :礼包码列表数据处理
 */

class GiftPresenter(activity: Activity, view: IGiftContract.View) :
    ChannelBasePresenter<IGiftContract.View>(activity, view), IGiftContract.Presenter {

    /**
     * Holds the last requested page. It starts at DEFAULT_PAGE (0) and is incremented before each
     * request, so the first call asks for page 1, and DEFAULT_PAGE + 1 marks the first page in the
     * callbacks.
     */
    private var page = DEFAULT_PAGE
    private var pageSize = 10

    /**
     * Returns true for every ReceiveGift event, including ones it skips, and false for any other
     * event code.
     */
    private val mSubscriber = ISubscriber<ChannelEvent> {
        when (it.code) {
            ChannelEventCode.ReceiveGift -> {
                val model = GsonUtils.createGson().fromJson(it.message, GiftModel::class.java)
                // A model that already has a code has been claimed, so no request is sent.
                if (!model.code.isNullOrEmpty()) {
                    return@ISubscriber true
                }
                mView.showLoading("正在获取礼包码,请稍候...")
                ApiController.claimGiftCode(model.id, object : IRequestCallback {
                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        mView.toastMessage(msg)
                    }

                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        mView.toastMessage("领取成功")
                        // getString throws if the response JSON has no "cdk" key.
                        model.code = JSONObject(data).getString("cdk")
                        // The local database write is run through runOnIOThread.
                        runOnIOThread {
                            // Looks up the gift by its id as a Long. An existing row gets the new
                            // code, and otherwise a row is saved with the id, name and code.
                            val ormGift = GiftOrmController.queryGift(model.id.toLong())
                            if (ormGift != null) {
                                GiftOrmController.updateGift(ormGift, model.code.toString())
                            } else {
                                val gift =
                                    OrmGift(model.id.toLong(), model.name, model.code.toString())
                                GiftOrmController.saveGift(gift)
                            }
                        }
                    }
                })
            }
            else -> return@ISubscriber false
        }
        return@ISubscriber true
    }

    init {
        EventFactory.register(ChannelEvent::class.java, mSubscriber)
    }


    override fun onDetached() {
        // The subscriber is removed before the base detach logic runs.
        EventFactory.unRegister(ChannelEvent::class.java, mSubscriber)
        super.onDetached()
    }

    fun loadData() {

        mView.showLoading("读取数据中")

        ApiController.loadGiftList(++page, pageSize, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                // A failure on the first page shows the empty state. A failure on a later page
                // only shows a toast, so rows already shown stay visible.
                if (page == DEFAULT_PAGE + 1) {
                    mView.hideLoading()
                    mView.showEmptyMessage("没有数据")
                } else {
                    mView.toastMessage(msg)
                }
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                mView.hideLoading()
                try {
                    val list = JSONObject(data).getJSONArray("list")
                    // An empty list shows the empty message only on the first page. On a later
                    // page it simply stops and leaves the current rows as they are.
                    if (list.length() == 0) {
                        if (page == DEFAULT_PAGE + 1) {
                            mView.showEmptyMessage("没有数据")
                        }
                        return
                    }
                    val giftList = mutableListOf<GiftModel>()
                    for (i in 0 until list.length()) {
                        val json = list.getString(i)

                        val model = GsonUtils.createGson().fromJson(json, GiftModel::class.java)
                        runOnMainThread {
                            // Copies a locally stored code into the model, so gifts claimed
                            // earlier show their code.
                            val ormGift = GiftOrmController.queryGift(model.id.toLong())
                            if (ormGift != null) model.code = ormGift.code
                        }
                        giftList.add(model)
                    }

                    mView.setGiftData(giftList)
                } catch (e: Exception) {
                    // Any exception while parsing, such as a missing "list" key, shows this empty
                    // state, whatever the page.
                    mView.showEmptyMessage("数据加载异常")
                }
            }
        })
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
