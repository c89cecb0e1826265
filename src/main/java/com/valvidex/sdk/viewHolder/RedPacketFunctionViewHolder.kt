/*
 * Draws one entry of the red packet floating function menu and forwards taps. bindFunction gets
 * the icon by passing the model's resourceName to loadDrawableId, sets the label, and makes the
 * whole container clickable. A tap sends a RedPacketFunctionClick ChannelEvent that carries the
 * model as Gson JSON. initView must assign the three lateinit views before binding.
 */
package com.valvidex.sdk.viewHolder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.base.utils.GsonUtils
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.floating.RedPacketFloatingFunctionModel

class RedPacketFunctionViewHolder(context: Context, itemView: View) :
    BaseViewHolder(context, itemView) {


    private lateinit var contentContainer: ConstraintLayout
    private lateinit var functionImg: AppCompatImageView
    private lateinit var functionTv: AppCompatTextView

    fun bindFunction(model: RedPacketFloatingFunctionModel) {
        // The icon comes only from the drawable name string in the model, so that name has to
        // match a drawable that loadDrawableId can resolve.
        functionImg.setImageResource(loadDrawableId(model.resourceName))
        functionTv.text = model.name
        contentContainer.setOnClickListener {
            onFunctionClick(model, it)
        }
    }

    override fun initView(itemView: View) {
        contentContainer = itemView.findViewById(loadViewId("container_content"))
        functionImg = itemView.findViewById(loadViewId("img_function"))
        functionTv = itemView.findViewById(loadViewId("tv_function"))
    }

    private fun onFunctionClick(model: RedPacketFloatingFunctionModel, view: View) {
        sendMessage(
            ChannelEvent(
                ChannelEventCode.RedPacketFunctionClick,
                GsonUtils.createGson().toJson(model)
            )
        )
    }
}
