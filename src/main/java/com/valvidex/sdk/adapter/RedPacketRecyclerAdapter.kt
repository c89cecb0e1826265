/*
 * Shows a list of RedPacket items, each drawn with one of four layouts and holder classes chosen
 * from the item's redPacketType. getItemViewType turns the server type into a view-type constant.
 * initLayoutId and onCreateViewHolder turn that constant into a layout name and a matching holder,
 * and onBindViewHolder checks the holder's class to hand it the item. The three steps must agree,
 * so a constant added in one place needs a branch in the other two.
 */
package com.valvidex.sdk.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.recyclerView.BaseRecyclerViewAdapter
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.models.redPacket.RedPacket
import com.valvidex.sdk.viewHolder.redPacket.LevelRedPacketViewHolder
import com.valvidex.sdk.viewHolder.redPacket.LightingRedPacketViewHolder
import com.valvidex.sdk.viewHolder.redPacket.LoginRedPacketViewHolder
import com.valvidex.sdk.viewHolder.redPacket.RechargeRedPacketViewHolder

class RedPacketRecyclerAdapter(context: Context, private val mDataList: MutableList<RedPacket>) :
    BaseRecyclerViewAdapter(context) {
    companion object {
        /**
         * These are view types, not server values. RED_PACKET is the fallback for any
         * redPacketType not mapped below.
         */
        const val RED_PACKET = 0x0
        /**
         * Each of the four non-zero values has its own layout and holder below.
         */
        const val RED_PACKET_LEVEL = 0x1
        const val RED_PACKET_RECHARGE = 0x2
        const val RED_PACKET_LIGHTING = 0x3
        const val RED_PACKET_LOGIN = 0x4
    }

    override fun getItemCount(): Int = mDataList.size

    override fun getItemViewType(position: Int): Int {
        // For example, type 3 gives RED_PACKET_LEVEL (1) and type 6 gives RED_PACKET_LOGIN (4);
        // values other than 2, 3, 4 and 6 give RED_PACKET.
        return when (mDataList[position].redPacketType) {
            3 -> RED_PACKET_LEVEL
            2 -> RED_PACKET_RECHARGE
            4 -> RED_PACKET_LIGHTING
            6 -> RED_PACKET_LOGIN
            else -> RED_PACKET
        }
    }

    /**
     * RED_PACKET has no layout here and onCreateViewHolder throws for it, so the list may only
     * hold types 2, 3, 4 and 6.
     */
    override fun initLayoutId(viewType: Int): Int {
      return  when (viewType) {
            RED_PACKET_LEVEL -> loadLayoutId("spk_item_red_packet_level")
            RED_PACKET_RECHARGE -> loadLayoutId("spk_item_red_packet_recharge")
            RED_PACKET_LIGHTING -> loadLayoutId("spk_item_red_packet_lighting")
            RED_PACKET_LOGIN -> loadLayoutId("spk_item_red_packet_login")
            else -> 0
        }
    }

    /**
     * The holder's class, not the item's type, decides which bindRedPacket runs. The four classes
     * are distinct, so at most one branch fires, and a holder of any other class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baseHolder = holder as BaseViewHolder
        val item = mDataList[position]
        if (baseHolder is LevelRedPacketViewHolder)
            baseHolder.bindRedPacket(item)
        if (baseHolder is RechargeRedPacketViewHolder)
            baseHolder.bindRedPacket(item)
        if (baseHolder is LightingRedPacketViewHolder)
            baseHolder.bindRedPacket(item)
        if (baseHolder is LoginRedPacketViewHolder)
            baseHolder.bindRedPacket(item)
    }

    /**
     * The return type is BaseViewHolder, which keeps the cast in onBindViewHolder valid for every
     * holder made here.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // For example, an item with redPacketType 4 gets view type RED_PACKET_LIGHTING (3) and so
        // a LightingRedPacketViewHolder.
        return when (viewType) {
            RED_PACKET_LEVEL -> LevelRedPacketViewHolder(
                mContext,
                loadContentView(parent, viewType)
            )
            RED_PACKET_RECHARGE -> RechargeRedPacketViewHolder(
                mContext,
                loadContentView(parent, viewType)
            )
            RED_PACKET_LIGHTING -> LightingRedPacketViewHolder(
                mContext,
                loadContentView(parent, viewType)
            )
            RED_PACKET_LOGIN -> LoginRedPacketViewHolder(
                mContext,
                loadContentView(parent, viewType)
            )

            else -> throw Exception("RedPacketRecyclerAdapter 不支持的类型")
        }
    }
}
