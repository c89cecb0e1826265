package com.valvidex.sdk.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.recyclerView.BaseRecyclerViewAdapter
import com.valvidex.sdk.interfaces.IExchangeQuotaCallback
import com.valvidex.sdk.models.redPacket.ExchangeWithdrawConfig
import com.valvidex.sdk.viewHolder.ExchangeQuotaViewHolder

class ExchangeQuotaAdapter(
    context: Context,
    private val mDataList: MutableList<ExchangeWithdrawConfig.Quota>,
    private val listener: IExchangeQuotaCallback
) : BaseRecyclerViewAdapter(context) {
    /**
     * Each adapter keeps its own selection and bonus, so a new one starts on the first row.
     */
    private var selectPosition = 0

    private var bonus: Float = 0f

    override fun getItemCount(): Int = mDataList.size

    override fun initLayoutId(viewType: Int): Int = loadLayoutId("spk_item_exchange_quota")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val quotaHolder = holder as ExchangeQuotaViewHolder
        // Each holder gets its own callback. A tap records the position, rebinds every row to move
        // the highlight, then tells the outer listener.
        quotaHolder.bindQuota(position, bonus, mDataList[position], selectPosition == position,
            object : IExchangeQuotaCallback {
                override fun onQuotaResult(position: Int) {
                    selectPosition = position
                    notifyDataSetChanged()
                    listener.onQuotaResult(selectPosition)
                }
            })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ExchangeQuotaViewHolder(mContext, loadContentView(parent, viewType))

    /**
     * The bonus applies to every row, so all items are rebound. It comes with a new quota list,
     * whose first row the frame preselects, so the highlight moves back to it.
     */
    fun setBonus(bonus: Float) {
        this.bonus = bonus
        selectPosition = 0
        notifyDataSetChanged()
    }
}
