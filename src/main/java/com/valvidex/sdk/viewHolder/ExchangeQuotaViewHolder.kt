/*
 * Renders one exchange quota option and reports taps by list position. bindQuota shows the award
 * amount. It uses the current user's role level and the passed userBonus to decide whether the
 * lock icon shows, and it picks the background and text color from isSelect. A tap on the
 * container calls callback.onQuotaResult with the bound position. initView has to assign the three
 * lateinit views before bindQuota is called.
 */
package com.valvidex.sdk.viewHolder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.interfaces.IExchangeQuotaCallback
import com.valvidex.sdk.models.redPacket.ExchangeWithdrawConfig

/**
 * 兑换额度
 */
class ExchangeQuotaViewHolder(context: Context, itemView: View) :
    BaseViewHolder(context, itemView) {

    private lateinit var dataContainer: ConstraintLayout
    private lateinit var lockImg: AppCompatImageView
    private lateinit var amountTv: AppCompatTextView

    fun bindQuota(
        position: Int, userBonus: Float, quota: ExchangeWithdrawConfig.Quota,
        isSelect: Boolean, callback: IExchangeQuotaCallback
    ) {
        amountTv.text = "￥ ${quota.award}"
        val awardValue = quota.award.toFloat()
        // If there is no extra user data or no role level, level falls back to 0. For any
        // quota.level of 0 or more, the strict check then keeps the lock visible.
        val level = SdkController.getCurrentUserExtraData()?.roleLevel?.toInt() ?: 0
        // Both checks are strict. With level 3 and quota.level 3, the lock stays visible whatever
        // userBonus is. It hides only when the level exceeds quota.level and userBonus exceeds the
        // award.
        lockImg.visibility =
            if (level > quota.level && userBonus > awardValue) View.GONE else View.VISIBLE
        dataContainer.background =
            if (isSelect) loadDrawable("spk_bg_rc_gradient_ffde58_ff593c_c10") else loadDrawable("spk_bg_rcc_solid_e34747_c10")
        amountTv.setTextColor(if (isSelect) loadColor("color_ffffff") else loadColor("color_ff5d3d"))
        // Only position reaches the callback, and the view argument goes unused. The receiver has
        // to map the index back to its own quota list.
        dataContainer.setOnClickListener {
            onQuotaClick(position, callback, it)
        }
    }

    override fun initView(itemView: View) {
        dataContainer = itemView.findViewById(loadViewId("container_data_child"))
        lockImg = itemView.findViewById(loadViewId("img_lock"))
        amountTv = itemView.findViewById(loadViewId("tv_amount"))
    }

    private fun onQuotaClick(position: Int, callback: IExchangeQuotaCallback, view: View) {
        callback.onQuotaResult(position)
    }
}
