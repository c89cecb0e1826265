/*
 * Shows the current role's name, level and server in a red-packet panel, or placeholder text
 * asking the player to enter the game when SdkController returns no user data. initLayoutId names
 * the layout, initView binds four views from rootView, and initData fills them, so initView must
 * run before initData. Clicks on the rule button are swallowed, and any other click goes to the
 * base class.
 */
package com.valvidex.sdk.frame.redPacket.limit

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.ui.frame.BaseFrameLayout
import com.valvidex.sdk.controllers.SdkController

class RedPacketLimitFrame(activity: Activity) :
        BaseFrameLayout(activity) {




    override fun initLayoutId(): Int {
        // The layout is looked up by its resource name through loadLayoutId, not through an R
        // constant.
        return loadLayoutId("spk_frame_red_packet_limit")
    }

    private lateinit var roleNameTv: AppCompatTextView

    private lateinit var serverInfoTv: AppCompatTextView

    private lateinit var emptyDataTv: AppCompatTextView

    private lateinit var ruleBtn: AppCompatButton

    override fun initView() {
        roleNameTv = rootView.findViewById(loadViewId("tv_role_name"))
        serverInfoTv = rootView.findViewById(loadViewId("tv_server_info"))
        emptyDataTv = rootView.findViewById(loadViewId("tv_empty_data"))
        ruleBtn = rootView.findViewById(loadViewId("btn_rule"))


    }

    override fun initData() {


        val userExtraData = SdkController.getCurrentUserExtraData()
        // emptyDataTv is written only on this path, so when data exists it keeps whatever text the
        // layout gives it.
        if (null == userExtraData) {
            roleNameTv.text = "暂无角色信息"
            serverInfoTv.text = "暂无等级信息"
            emptyDataTv.text = "请进入游戏后查看红包活动"
        } else {
            roleNameTv.text = userExtraData.roleName
            serverInfoTv.text =  "${userExtraData.roleLevel}级　${userExtraData.serverName}"
        }

        // The frame itself is the listener, so the click reaches viewOnClick below.
        ruleBtn.setOnClickListener(this)
    }





    override fun viewOnClick(v: View) {
        when(v.id) {
            ruleBtn.id -> {
                // 规则按钮点击不做处理
            }
            else -> {
                super.viewOnClick(v)
            }
        }
    }





}
