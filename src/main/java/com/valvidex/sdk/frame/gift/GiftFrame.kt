/*
 * Shows a vertical list of gift codes and wires in a GiftPresenter that supplies the data.
 * initView finds the list and the empty-state layout, and initData then builds the adapter over
 * mDataList and asks the presenter for the first page. The presenter reports back through
 * setGiftData or showEmptyMessage, each of which switches to the UI thread and shows either the
 * list or the empty message.
 */
package com.valvidex.sdk.frame.gift

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.frame.BasePresenterFrameLayout
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.adapter.GiftAdapter
import com.valvidex.sdk.models.GiftModel
import com.valvidex.sdk.widget.EmptyDataLayout

/**
 * ** 礼包码界面
 */
class GiftFrame(activity: Activity) : BasePresenterFrameLayout(activity), IGiftContract.View {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: GiftAdapter
    /**
     * The adapter holds this same list instance, so rows are added here in place and never by
     * replacing the list.
     */
    private val mDataList: MutableList<GiftModel> = mutableListOf()
    private lateinit var emptyContainer: EmptyDataLayout

    override fun initLayoutId() = loadLayoutId("spk_frame_gift")

    override fun initView() {
        emptyContainer = EmptyDataLayout(mActivity, rootView)
        // initData uses this view, so initView must run first.
        mRecyclerView = rootView.findViewById(loadViewId("rv_gift"))
    }

    override fun initData() {
        mAdapter = GiftAdapter(mActivity, mDataList)
        mRecyclerView.layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = mAdapter

        (mPresenter as GiftPresenter).loadData()

    }

    /**
     * initData casts mPresenter back to GiftPresenter, so this must keep returning that type.
     */
    override fun initPresenter(): IPresenter {
        return GiftPresenter(mActivity, this)
    }

    override fun setGiftData(dataList: MutableList<GiftModel>) {
        runOnUIThread {
            mRecyclerView.visibility = View.VISIBLE
            emptyContainer.hideEmptyData()
            // Rows are appended rather than replaced, so each new page extends the list that is
            // already shown.
            mDataList.addAll(dataList)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun showEmptyMessage(message: String) {
        runOnUIThread{
            mRecyclerView.visibility = View.GONE
            emptyContainer.showEmptyData(message)
        }
    }

}
