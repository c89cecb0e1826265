/*
 * Shows one stored user account in a list row and turns taps into channel events. bindUser writes
 * the username and attaches two click listeners. Each listener serializes the whole OrmUser to
 * JSON with GsonUtils and hands it to sendMessage, one as SelectOrmAccount and the other as
 * DeleteOrmAccount. initView must fill both lateinit views before bindUser runs.
 */
package com.valvidex.sdk.viewHolder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.base.utils.GsonUtils
import com.plugin.orm.models.OrmUser
import com.plugin.ui.recyclerView.BaseViewHolder
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode

class AccountViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {

    private lateinit var accountTv: AppCompatTextView
    private lateinit var deleteImg: AppCompatImageView


    /**
     * Both listeners are replaced on every bind, so a reused row always reports the user it was
     * most recently bound to.
     */
    fun bindUser(user: OrmUser) {
        accountTv.text = user.username
        accountTv.setOnClickListener {
            onSelectClick(user, it)
        }
        deleteImg.setOnClickListener {
            onDeleteClick(user, it)
        }
    }

    override fun initView(itemView: View) {
        accountTv = itemView.findViewById(loadViewId("tv_account"))
        deleteImg = itemView.findViewById(loadViewId("img_delete"))
    }

    private fun onSelectClick(user: OrmUser, view: View) {
        sendMessage(
            ChannelEvent(
                ChannelEventCode.SelectOrmAccount,
                GsonUtils.createGson().toJson(user)
            )
        )
    }

    private fun onDeleteClick(user: OrmUser, view: View) {
        sendMessage(
            ChannelEvent(
                ChannelEventCode.DeleteOrmAccount,
                GsonUtils.createGson().toJson(user)
            )
        )
    }
}
