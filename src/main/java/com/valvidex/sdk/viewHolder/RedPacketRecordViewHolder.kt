/*
 * Fills one row of the red packet detail record list. bindRecord always writes a fixed title, the
 * record's amount with a leading plus sign, and its time. For example, an amount of 5 shows as
 * "+5". The bonus line shows only when a bonus is present. This holder sets no click handling.
 */
package com.valvidex.sdk.viewHolder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.models.redPacket.RedPacketDetailsRecord

/**
 * 红包- 详情记录 ViewHolder
 */
class RedPacketRecordViewHolder(context: Context, itemView: View) :
    BaseViewHolder(context, itemView) {

    private lateinit var dataContainer: ConstraintLayout
    private lateinit var titleTv: AppCompatTextView
    private lateinit var timeTv: AppCompatTextView
    private lateinit var amountTv: AppCompatTextView
    private lateinit var bonusTv: AppCompatTextView

    fun bindRecord(record: RedPacketDetailsRecord) {
        titleTv.text = "零钱获取"
        amountTv.text = "+${record.amount}"
        timeTv.text = "获得时间 : ${record.time}"
        // The bonus line is hidden when the bonus is null, empty or exactly the string "0". A
        // value such as "0.00" is not equal to "0", so it is still shown as "余额 : 0.00".
        if (!(record.bonus.isNullOrEmpty() || record.bonus == "0")) {
            bonusTv.visibility = View.VISIBLE
            bonusTv.text = "余额 : ${record.bonus}"
        } else {
            // A reused row may still show the bonus of the record it showed before.
            bonusTv.visibility = View.GONE
        }
    }

    override fun initView(itemView: View) {
        dataContainer = itemView.findViewById(loadViewId("container_data_child"))
        titleTv = itemView.findViewById(loadViewId("tv_title"))
        timeTv = itemView.findViewById(loadViewId("tv_time"))
        amountTv = itemView.findViewById(loadViewId("tv_amount"))
        bonusTv = itemView.findViewById(loadViewId("tv_bonus"))
    }
}
