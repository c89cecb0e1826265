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
    companion object {
        /**
         * Companion fields are shared by all instances, so a new adapter starts with the selection
         * and bonus left by the last one.
         */
        private var selectPosition = 0

        private var bonus: Float = 0f
            set(value) {
                field = value
            }

    }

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
     * The bonus applies to every row, so all items are rebound.
     */
    fun setBonus(bonus: Float) {
        Companion.bonus = bonus
        notifyDataSetChanged()
    }
}
