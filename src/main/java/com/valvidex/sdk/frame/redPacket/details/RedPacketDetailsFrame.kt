/*
 * Shows red packet detail records in four tabs (level, lightning, rebate, login) with a load-more
 * list and a withdrawable amount. initView binds the views and must run before initData, which
 * sets up the list and adapter, registers the clicks and asks RedPacketDetailsPresenter to
 * loadData. The presenter replies through the View contract methods (setTaskButtons,
 * showRecordType, showRecordPage, showLoadError), which each do their view work inside
 * runOnUIThread. runningRedPacketType holds the current tab so load-more asks for more of the same
 * type. mRedPacketDetailRecordsDataList backs the adapter: page 1 replaces its contents and later
 * pages append to it.
 */
package com.valvidex.sdk.frame.redPacket.details

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plugin.base.utils.StringUtils
import com.plugin.ui.frame.BasePresenterFrameLayout
import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.widget.ILoadMoreListener
import com.plugin.ui.widget.LoadMoreRecyclerView
import com.valvidex.sdk.adapter.RedPacketRecordAdapter
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.redPacket.RedPacketDetailConfig
import com.valvidex.sdk.models.redPacket.RedPacketDetailsRecord
import com.valvidex.sdk.models.type.RedPacketType
import com.valvidex.sdk.utils.Logger
import com.valvidex.sdk.widget.EmptyDataLayout

/**
 * mPresenter is cast to RedPacketDetailsPresenter at each use; initPresenter builds that type, so
 * the casts hold only while it stays that way.
 */
class RedPacketDetailsFrame(activity: Activity) :
    BasePresenterFrameLayout(activity), IRedPacketDetailsContract.View {

    private lateinit var amountTv: AppCompatTextView
    private lateinit var backImg: AppCompatImageView
    private lateinit var levelRedPacketContainer: ConstraintLayout
    private lateinit var levelRedPacketLine: View
    private lateinit var levelRedPacketTv: AppCompatTextView
    private lateinit var lightingRedPacketContainer: ConstraintLayout
    private lateinit var lightingRedPacketLine: View
    private lateinit var lightingRedPacketTv: AppCompatTextView
    private lateinit var loginRedPacketContainer: ConstraintLayout
    private lateinit var loginRedPacketLine: View
    private lateinit var loginRedPacketTv: AppCompatTextView
    private lateinit var rebateRedPacketContainer: ConstraintLayout
    private lateinit var rebateRedPacketLine: View
    private lateinit var rebateRedPacketTv: AppCompatTextView
    private lateinit var receiveContainer: ConstraintLayout
    private lateinit var withdrawMoneyBtn: AppCompatButton

    private lateinit var mRedPacketDetailRecordsRecyclerView: LoadMoreRecyclerView
    private lateinit var emptyContainer: EmptyDataLayout

    /**
     * Null until showRecordType or a tab click sets it; while it is null, load-more requests
     * nothing.
     */
    private var runningRedPacketType: RedPacketType? = null

    /**
     * Hides the list and shows the message in the empty layout; applyRecordConfig also calls it
     * when page 1 comes back empty.
     */
    override fun showLoadError(msg: String) {
        runOnUIThread {
            mRedPacketDetailRecordsRecyclerView.visibility = View.GONE
            emptyContainer.showEmptyData(msg)
        }
    }

    /**
     * Passed to the adapter in initData; applyRecordConfig changes it in place and then calls
     * notifyDataSetChanged so the list redraws.
     */
    private val mRedPacketDetailRecordsDataList: MutableList<RedPacketDetailsRecord> = mutableListOf()
    private lateinit var mRedPacketDetailRecordsAdapter: RedPacketRecordAdapter

    override fun initData() {
        // Each load-more asks the presenter for the next records of runningRedPacketType.
        mRedPacketDetailRecordsRecyclerView.setOnLoadMoreListener(object : ILoadMoreListener{
            override fun onLoadMore() {
                // The type of the last load, the first one included (showRecordType sets it).
                runningRedPacketType?.let {
                    (mPresenter as RedPacketDetailsPresenter).loadRecordsByType(it)
                }
            }
        })
        mRedPacketDetailRecordsRecyclerView.layoutManager= LinearLayoutManager(mActivity, RecyclerView.VERTICAL,false)
        mRedPacketDetailRecordsAdapter = RedPacketRecordAdapter(
            mActivity,
            mRedPacketDetailRecordsDataList
        )
        mRedPacketDetailRecordsRecyclerView.adapter = mRedPacketDetailRecordsAdapter
        (mPresenter as RedPacketDetailsPresenter).loadData()

        // This frame is the listener for all six views; viewOnClick tells them apart by view id.
        backImg.setOnClickListener(this)
        levelRedPacketContainer.setOnClickListener(this)
        lightingRedPacketContainer.setOnClickListener(this)
        rebateRedPacketContainer.setOnClickListener(this)
        loginRedPacketContainer.setOnClickListener(this)
        withdrawMoneyBtn.setOnClickListener(this)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_frame_red_packet_details")
    }

    override fun initPresenter(): IPresenter {
        return RedPacketDetailsPresenter(mActivity, this)
    }

    override fun initView() {
        emptyContainer = EmptyDataLayout(mActivity, rootView)
        backImg = rootView.findViewById(loadViewId("img_back"))
        levelRedPacketContainer = rootView.findViewById(loadViewId("container_level_red_packet"))
        levelRedPacketTv = rootView.findViewById(loadViewId("tv_level_red_packet"))
        levelRedPacketLine = rootView.findViewById(loadViewId("line_level_packet"))
        lightingRedPacketContainer = rootView.findViewById(loadViewId("container_lighting_red_packet"))
        lightingRedPacketTv = rootView.findViewById(loadViewId("tv_lighting_red_packet"))
        lightingRedPacketLine = rootView.findViewById(loadViewId("line_lighting_packet"))
        rebateRedPacketContainer = rootView.findViewById(loadViewId("container_rebate_red_packet"))
        rebateRedPacketTv = rootView.findViewById(loadViewId("tv_rebate_red_packet"))
        rebateRedPacketLine = rootView.findViewById(loadViewId("line_rebate_packet"))
        loginRedPacketContainer = rootView.findViewById(loadViewId("container_login_red_packet"))
        loginRedPacketTv = rootView.findViewById(loadViewId("tv_login_red_packet"))
        loginRedPacketLine = rootView.findViewById(loadViewId("line_login_packet"))
        mRedPacketDetailRecordsRecyclerView = rootView.findViewById(loadViewId("rv_red_packet_detail_records"))
        receiveContainer = rootView.findViewById(loadViewId("container_receive"))
        amountTv = rootView.findViewById(loadViewId("tv_amount"))
        withdrawMoneyBtn = rootView.findViewById(loadViewId("btn_withdraw_money"))
    }

    /**
     * A tab click requests that type's records and remembers the type for load-more; the tab
     * highlight is changed by switchRedPacketType, not here.
     */
    override fun viewOnClick(v: View) {
        when (v.id) {
            backImg.id -> {
                sendMessage(ChannelEvent(ChannelEventCode.CloseRedPacketDetails))
            }

            levelRedPacketContainer.id -> {
                (mPresenter as RedPacketDetailsPresenter).loadRecordsByType(RedPacketType.Level)
                runningRedPacketType = RedPacketType.Level
            }

            lightingRedPacketContainer.id -> {
                (mPresenter as RedPacketDetailsPresenter).loadRecordsByType(RedPacketType.Lightning)
                runningRedPacketType = RedPacketType.Lightning
            }

            rebateRedPacketContainer.id -> {
                (mPresenter as RedPacketDetailsPresenter).loadRecordsByType(RedPacketType.Rebate)
                runningRedPacketType = RedPacketType.Rebate
            }

            loginRedPacketContainer.id -> {
                (mPresenter as RedPacketDetailsPresenter).loadRecordsByType(RedPacketType.Login)
                runningRedPacketType = RedPacketType.Login
            }

            // Withdraw sends a channel event; the frame does nothing else with it.
            withdrawMoneyBtn.id -> {
                sendMessage(ChannelEvent(ChannelEventCode.ShowRedPacketExchangeFromRedPacket))
            }

            else -> {
                // Ids not handled here go to the base class.
                super.viewOnClick(v)
            }
        }
    }

    override fun setTaskButtons(rebateVisible: Boolean, lightingVisible: Boolean) {
        // Level and login tabs are always shown
        runOnUIThread {
            applyContainerVisibility(
                true,
                rebateVisible,
                lightingVisible,
                true
            )
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden tab leaves no empty gap in the layout.
     */
    private fun applyContainerVisibility(
        level: Boolean,
        rebate: Boolean,
        lightning: Boolean,
        login: Boolean
    ) {
        levelRedPacketContainer.visibility = if (level) View.VISIBLE else View.GONE
        rebateRedPacketContainer.visibility = if (rebate) View.VISIBLE else View.GONE
        lightingRedPacketContainer.visibility = if (lightning) View.VISIBLE else View.GONE
        loginRedPacketContainer.visibility = if (login) View.VISIBLE else View.GONE
    }

    /**
     * The type is stored at once, outside the UI post, so a load-more that fires before the post
     * runs already uses the new type; fromLogin is always false on this path.
     */
    override fun showRecordType(type: RedPacketType) {
        runningRedPacketType = type
        runOnUIThread {
            dispatchRedPacketType(type, false)
        }
    }

    private fun dispatchRedPacketType (
        type: RedPacketType?,
        fromLogin : Boolean
    ){
       this.switchRedPacketType(type, fromLogin)
    }

    /**
     * Requests the reset of all four tabs first, then the highlight of the given one. fromLogin is
     * only printed in updateTabHeader's debug log and changes nothing on screen.
     */
    fun switchRedPacketType(type: RedPacketType?, fromLogin: Boolean) {
        clearTabHeaders()
        runOnUIThread {
            updateTabHeader(type, fromLogin, this)
        }
    }

    fun clearTabHeaders(){
        runOnUIThread {
            resetTabHeaders(this)
        }
    }

    override fun showRecordPage(
        page: Int,
        config: RedPacketDetailConfig
    ) {
        runOnUIThread {
            applyRecordConfig(config, page)
        }
    }

    /**
     * Example: page 1 with 10 records leaves the list at 10; page 2 with 10 more makes it 20; an
     * empty page 2 keeps those 20, shows a toast and passes false to onLoadMoreFinished.
     */
    private fun applyRecordConfig(
        config: RedPacketDetailConfig,
        page: Int
    ){
        // The list starts hidden; only the branches that show records or keep earlier records make
        // it visible again.
        mRedPacketDetailRecordsRecyclerView.visibility = View.GONE
        val records = config.recordList
        // Page 1 means a fresh load, so old records from another tab are cleared before the new
        // ones are added.
        if(page == 1){
            if (records.isNotEmpty()) {
                mRedPacketDetailRecordsRecyclerView.visibility = View.VISIBLE
                emptyContainer.hideEmptyData()
                mRedPacketDetailRecordsDataList.clear()
                mRedPacketDetailRecordsDataList.addAll(records)
                mRedPacketDetailRecordsAdapter.notifyDataSetChanged()
                mRedPacketDetailRecordsRecyclerView.onLoadMoreFinished(true)
            }else{
                // "No records yet" goes to the empty layout through showLoadError, which posts its
                // own UI update.
                showLoadError("暂无记录")
                mRedPacketDetailRecordsRecyclerView.onLoadMoreFinished(false)
            }
        }else{
            if (records.isNotEmpty()) {
                mRedPacketDetailRecordsRecyclerView.visibility = View.VISIBLE
                emptyContainer.hideEmptyData()
                mRedPacketDetailRecordsDataList.addAll(records)
                mRedPacketDetailRecordsAdapter.notifyDataSetChanged()
                mRedPacketDetailRecordsRecyclerView.onLoadMoreFinished(true)
            } else {
                // Records already loaded stay visible
                mRedPacketDetailRecordsRecyclerView.visibility = View.VISIBLE
                // "No more records" is a toast, so the records already in the list stay on screen.
                toastMessage("没有更多记录")
                mRedPacketDetailRecordsRecyclerView.onLoadMoreFinished(false)
            }
        }
        // The amount block is shown after every page, even an empty one, with config.bonus put in
        // place of "{amount}" in the template as bold colored HTML.
        receiveContainer.visibility = View.VISIBLE
        amountTv.text  = StringUtils
            .formatHtml(loadString("spk_template_withdraw_money").replace(
                oldValue = "{amount}",
                newValue = "<b><font color=\"#ff722d\">${config.bonus}</font></b>"
            ))
    }

    /**
     * These helpers take the frame as an argument and touch its views, so callers run them inside
     * runOnUIThread.
     */
    companion object {
        /**
         * Clears the selected state of every tab label and underline, so the tab highlight can be
         * set fresh.
         */
        private fun resetTabHeaders(frame: RedPacketDetailsFrame) {
            Logger.debug("标题头 -> 默认")
            frame.levelRedPacketTv.setSelected(false)
            frame.levelRedPacketLine.setSelected(false)

            frame.lightingRedPacketTv.setSelected(false)
            frame.lightingRedPacketLine.setSelected(false)

            frame.rebateRedPacketTv.setSelected(false)
            frame.rebateRedPacketLine.setSelected(false)

            frame.loginRedPacketTv.setSelected(false)
            frame.loginRedPacketLine.setSelected(false)
        }

        /**
         * Sets the label and underline of one tab to selected; with the earlier reset, at most one
         * tab ends up highlighted.
         */
        private fun updateTabHeader(
            type: RedPacketType?,
            fromLogin: Boolean,
            frame: RedPacketDetailsFrame
        ){
            Logger.debug("更新标题头 -> $type ,  $fromLogin")
            // A null or unlisted type is only logged, which leaves all four tabs unselected after
            // the reset.
            when(type){
                RedPacketType.Level -> {
                    frame.levelRedPacketTv.setSelected(true)
                    frame.levelRedPacketLine.setSelected(true)
                }
                RedPacketType.Rebate -> {
                    frame.rebateRedPacketTv.setSelected(true)
                    frame.rebateRedPacketLine.setSelected(true)
                }
                RedPacketType.Lightning -> {
                    frame.lightingRedPacketTv.setSelected(true)
                    frame.lightingRedPacketLine.setSelected(true)
                }
                RedPacketType.Login -> {
                    frame.loginRedPacketTv.setSelected(true)
                    frame.loginRedPacketLine.setSelected(true)
                }
                else -> Logger.debug("${type} 不处理标题头")
            }
        }
    }
}
