/*
 * Shows the empty state of the red-packet screen. The base layout loads
 * "spk_frame_red_packet_empty", initView binds the three text views, and initData fills them from
 * the current user's extra data. initView has to run before initData, because reading a lateinit
 * view before it is bound throws.
 */
package com.valvidex.sdk.frame.redPacket.empty

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.ui.frame.BaseFrameLayout
import com.valvidex.sdk.controllers.SdkController

class RedPacketEmptyDataFrame(activity: Activity) :
    BaseFrameLayout(activity) {

    /**
     * 角色名
     */
    private lateinit var roleNameTv: AppCompatTextView

    /**
     * 服务器信息
     */
    private lateinit var serverInfoTv: AppCompatTextView

    /**
     * 空数据
     */
    private lateinit var emptyDataTv: AppCompatTextView

    override fun initLayoutId() = loadLayoutId("spk_frame_red_packet_empty")

    override fun initView() {
        roleNameTv = rootView.findViewById(loadViewId("tv_role_name"))
        serverInfoTv = rootView.findViewById(loadViewId("tv_server_info"))
        emptyDataTv = rootView.findViewById(loadViewId("tv_empty_data"))
    }

    override fun initData() {
        val extraData = SdkController.getCurrentUserExtraData()
        // When no extra data is available, every view gets a fixed prompt to enter the game first.
        if (extraData == null) {
            roleNameTv.text = "暂无角色信息"
            serverInfoTv.text = "暂无等级信息"
            emptyDataTv.text = "请进入游戏后查看红包活动"
        } else {
            roleNameTv.text =
                extraData.roleName
            serverInfoTv.text =
                "${extraData.roleLevel}级　${extraData.serverName}"
            emptyDataTv.text = "请进入最新区服参与活动"
        }
    }

}
