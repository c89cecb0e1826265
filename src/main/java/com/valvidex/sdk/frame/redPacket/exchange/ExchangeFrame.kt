/*
 * Shows a red-packet exchange screen with four red-packet type tiles and their amounts, a
 * three-column grid of withdrawal quotas, a tip line, rule text and a withdraw button. initView
 * binds the views, then initData sets up the grid and click listeners, shows a loading message and
 * asks ApiController for the exchange config through an ExchangePresenter callback. Results come
 * back through the IExChangeContract.View methods, and each one applies its UI changes inside
 * runOnUIThread. Taps on a tile or the withdraw button go to the presenter, and picking a quota
 * both stores it in the presenter and rewrites the tip text.
 */
package com.valvidex.sdk.frame.redPacket.exchange

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plugin.base.utils.StringUtils
import com.plugin.ui.frame.BasePresenterFrameLayout
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.adapter.ExchangeQuotaAdapter
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.interfaces.IExchangeQuotaCallback
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.redPacket.ExchangeWithdrawConfig
import com.valvidex.sdk.models.type.RedPacketType
import com.valvidex.sdk.widget.EmptyDataLayout

class ExchangeFrame(activity: Activity) : BasePresenterFrameLayout(activity), IExChangeContract.View {

    /**
     * Assigned only in initData, so any call to showConfig before initData would hit an
     * uninitialized lateinit and throw.
     */
    private lateinit var mAdapter: ExchangeQuotaAdapter
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var emptyContainer: EmptyDataLayout


    private lateinit var backImg: AppCompatImageView
    private lateinit var levelRedPacketContainer: ConstraintLayout
    private lateinit var levelRedPacketAmountTv: AppCompatTextView

    private lateinit var lightingRedPacketContainer: ConstraintLayout
    private lateinit var lightingRedPacketAmountTv: AppCompatTextView

    private lateinit var rebateRedPacketContainer: ConstraintLayout
    private lateinit var rebateRedPacketAmountTv: AppCompatTextView

    private lateinit var loginRedPacketContainer: ConstraintLayout
    private lateinit var loginRedPacketAmountTv: AppCompatTextView

    private lateinit var exchangeTipTv: AppCompatTextView

    private lateinit var withdrawBtn: AppCompatButton

    private lateinit var ruleContentTv: AppCompatTextView


    /**
     * The backing rows for the quota grid. It is passed to the adapter and refilled in showConfig,
     * which then calls notifyDataSetChanged.
     */
    private val mDataList: MutableList<ExchangeWithdrawConfig.Quota> = ArrayList()


    /**
     * Reads views assigned in initView, so initView must already have run or the lateinit reads
     * throw.
     */
    override fun initData() {
        mRecyclerView.layoutManager = GridLayoutManager(mActivity, 3)
        mAdapter = ExchangeQuotaAdapter(
            mActivity,
            mDataList,
            object : IExchangeQuotaCallback {
                // Only the empty case is checked here, so position must be a valid index into
                // mDataList.
                override fun onQuotaResult(position: Int) {
                    if (mDataList.isNotEmpty()) {
                        onQuotaSelected(mDataList[position])
                    }
                }

            }
        )
        mRecyclerView.adapter = mAdapter
        // Shows a placeholder until a config arrives; showConfig hides it again.
        emptyContainer.showEmptyData("暂无配置")
        // 开始获取配置信息
        (mPresenter as ExchangePresenter).apply {
            // Inside apply, mView is the presenter's view, so the loading message is shown before
            // the request starts.
            mView.showLoading("正在读取配置中...")
            // The callback receives the presenter, so results come back through it.
            ApiController.loadExchangeConfig(ExchangePresenter.InitDataCallback(this))
        }
        // All six clickable views are handled by viewOnClick in this frame.
        backImg.setOnClickListener(this@ExchangeFrame)
        levelRedPacketContainer.setOnClickListener(this@ExchangeFrame)
        lightingRedPacketContainer.setOnClickListener(this@ExchangeFrame)
        rebateRedPacketContainer.setOnClickListener(this@ExchangeFrame)
        loginRedPacketContainer.setOnClickListener(this@ExchangeFrame)
        withdrawBtn.setOnClickListener(this@ExchangeFrame)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_frame_red_packet_exchange")
    }

    override fun initPresenter(): IPresenter {
        return ExchangePresenter(mActivity, this)
    }

    override fun initView() {
        emptyContainer = EmptyDataLayout(mActivity, rootView)
        backImg = rootView.findViewById(loadViewId("img_back"))
        levelRedPacketContainer = rootView.findViewById(loadViewId("container_level_red_packet"))
        levelRedPacketAmountTv = rootView.findViewById(loadViewId("tv_level_red_packet_amount"))
        lightingRedPacketContainer = rootView.findViewById(loadViewId("container_lighting_red_packet"))
        lightingRedPacketAmountTv = rootView.findViewById(loadViewId("tv_lighting_red_packet_amount"))
        rebateRedPacketContainer = rootView.findViewById(loadViewId("container_rebate_red_packet"))
        rebateRedPacketAmountTv = rootView.findViewById(loadViewId("tv_rebate_red_packet_amount"))
        loginRedPacketContainer = rootView.findViewById(loadViewId("container_login_red_packet"))
        loginRedPacketAmountTv = rootView.findViewById(loadViewId("tv_login_red_packet_amount"))
        mRecyclerView = rootView.findViewById(loadViewId("rv_config"))
        exchangeTipTv = rootView.findViewById(loadViewId("tv_exchange_tip"))
        withdrawBtn = rootView.findViewById(loadViewId("btn_withdraw"))
        ruleContentTv = rootView.findViewById(loadViewId("tv_rule_content"))
    }

    /**
     * Views are matched by id, and each handled branch returns. Only ids that match none of them
     * reach the base handler.
     */
    override fun viewOnClick(v: View) {
        when (v.id) {
            backImg.id -> {
                sendMessage(ChannelEvent(ChannelEventCode.CloseRedPacketExchange))
                return
            }

            levelRedPacketContainer.id -> {
                (mPresenter as ExchangePresenter).applyRedPacketType(RedPacketType.Level)
                return
            }

            lightingRedPacketContainer.id -> {
                (mPresenter as ExchangePresenter).applyRedPacketType(RedPacketType.Lightning)
                return
            }

            rebateRedPacketContainer.id -> {
                (mPresenter as ExchangePresenter).applyRedPacketType(RedPacketType.Rebate)
                return
            }

            loginRedPacketContainer.id -> {
                (mPresenter as ExchangePresenter).applyRedPacketType(RedPacketType.Login)
                return
            }

            withdrawBtn.id -> {
                // 开始兑换
                (mPresenter as ExchangePresenter).exchange()
                return
            }
        }
        super.viewOnClick(v)
    }

    /**
     * Hides the grid and shows msg in the empty layout. showConfig reverses both changes.
     */
    override fun showError(msg: String) {
        runOnUIThread {
            mRecyclerView.visibility = GONE
            emptyContainer.showEmptyData(msg)
        }
    }

    /**
     * Disabled tiles are set to GONE rather than INVISIBLE, so they take no space in the layout.
     */
    override fun setOptionsEnabled(levelEnabled: Boolean, lightningEnabled: Boolean, rebateEnabled: Boolean, loginEnabled: Boolean) {
        runOnUIThread {
            levelRedPacketContainer.visibility = if (levelEnabled) VISIBLE else GONE
            lightingRedPacketContainer.visibility = if (lightningEnabled) VISIBLE else GONE
            rebateRedPacketContainer.visibility = if (rebateEnabled) VISIBLE else GONE
            loginRedPacketContainer.visibility = if (loginEnabled) VISIBLE else GONE
        }
    }

    override fun showPrices(levelAmount: String, lightingAmount: String, rebateAmount: String, loginAmount: String) {
        runOnUIThread {
            levelRedPacketAmountTv.text = levelAmount
            lightingRedPacketAmountTv.text = lightingAmount
            rebateRedPacketAmountTv.text = rebateAmount
            loginRedPacketAmountTv.text = loginAmount
        }
    }

    /**
     * Stores the quota in the presenter first, so a later withdraw click uses it. Only then is the
     * tip text updated.
     */
    fun onQuotaSelected(quota: ExchangeWithdrawConfig.Quota) {
        (mPresenter as ExchangePresenter).setSelectQuota(quota)
        runOnUIThread {
            // The literal level phrase is swapped for the same phrase with the level in orange
            // font, and {count} becomes quota.number. For example, level 30 and number 5 give
            // "≥<font color="#ffa320">30</font>" and "5". If the template lacks that exact phrase,
            // {level} stays as it is.
            exchangeTipTv.text = StringUtils.formatHtml(
                loadString("spk_template_exchange")
                    .replace("提现条件：游戏角色等级≥{level}", "提现条件：游戏角色等级≥<font color=\"#ffa320\">${quota.level}</font>")
                    .replace("{count}", quota.number.toString())
            )
        }
    }

    /**
     * Marks the tile for redPacketType as selected, then shows the config's rule and quotas and
     * preselects the first quota.
     */
    override fun showConfig(
        redPacketType: RedPacketType,
        config: ExchangeWithdrawConfig.Config
    ) {
        runOnUIThread {
            // All four tiles are cleared before one is set, so at most one is selected. A type
            // outside the four leaves none selected.
            levelRedPacketContainer.isSelected = false
            lightingRedPacketContainer.isSelected = false
            rebateRedPacketContainer.isSelected = false
            loginRedPacketContainer.isSelected = false
            when (redPacketType) {
                RedPacketType.Level -> {
                    levelRedPacketContainer.isSelected = true
                }

                RedPacketType.Lightning -> {
                    lightingRedPacketContainer.isSelected = true
                }

                RedPacketType.Rebate -> {
                    rebateRedPacketContainer.isSelected = true
                }

                RedPacketType.Login -> {
                    loginRedPacketContainer.isSelected = true
                }

                else -> {

                }
            }
            // Copies the frame's own current visibility to the grid, which undoes the GONE set by
            // showError when the frame is visible.
            mRecyclerView.visibility = visibility
            emptyContainer.hideEmptyData()
            // quotaList must be non-empty, because index 0 throws otherwise. The quota is passed
            // in directly, so it does not depend on mDataList being refilled first.
            onQuotaSelected(config.quotaList[0])
            ruleContentTv.text = config.rule
            mDataList.clear()
            mDataList.addAll(config.quotaList)
            // The bonus is passed to the adapter as a float before the refresh, so rebuilt rows
            // use the new value.
            mAdapter.setBonus(config.bonus.toFloat())
            mAdapter.notifyDataSetChanged()
        }
    }
}
