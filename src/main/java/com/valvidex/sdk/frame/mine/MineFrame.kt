/*
 * Builds the "mine" panel: it inflates a layout found by resource name, looks up its views by
 * string ids, and fills them through the IMineContract.View methods, which initData reaches
 * through presenter.mView. initData hides all four sections. They reappear one at a time as
 * showUserInfo, showNotice, setMineRedPacketInfo and setWechatBindingInfo run, and each of these
 * posts its view work with runOnUIThread. The function grid is a three-column RecyclerView whose
 * adapter holds the same functionList that setFunctionData refills in place. Clicks on seven views
 * go to viewOnClick; clicks on any other view fall through to the base class.
 */
package com.valvidex.sdk.frame.mine

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plugin.base.utils.ClipboardUtils
import com.plugin.glide.loadImage
import com.plugin.ui.frame.BasePresenterFrameLayout
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.adapter.RedPacketFunctionAdapter
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.CacheController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.models.floating.RedPacketFloatingFunctionModel
import com.valvidex.sdk.models.operation.MobileBindOperationType
import com.valvidex.sdk.models.operation.RealNameOperationType
import com.valvidex.sdk.models.operation.RedPacketFunctionType
import com.valvidex.sdk.utils.Logger

internal class MineFrame(activity: Activity) : BasePresenterFrameLayout(activity), IMineContract.View {
    /**
     * The adapter receives this list once in initData, and the field is never reassigned.
     * setFunctionData therefore clears and refills this same instance so the adapter sees the new
     * items.
     */
    private val functionList = mutableListOf<RedPacketFloatingFunctionModel>()
    private lateinit var functionRv: RecyclerView
    private lateinit var functionAdapter: RedPacketFunctionAdapter

    private lateinit var userInfoContainer: ConstraintLayout
    private lateinit var accountTv: AppCompatTextView
    private lateinit var mobilePhoneTv: AppCompatTextView
    private lateinit var editPasswordBtn: AppCompatButton
    private lateinit var switchAccountBtn: AppCompatButton
    private lateinit var emptyDataContainer: ConstraintLayout
    private lateinit var emptyDataTv: AppCompatTextView
    private lateinit var mineRedPacketContainer: ConstraintLayout
    private lateinit var redPacketDetailsTv: AppCompatTextView
    private lateinit var redPacketAmountTv: AppCompatTextView
    private lateinit var exchangeBtn: AppCompatButton
    private lateinit var wechatBindingContainer: ConstraintLayout
    private lateinit var wechatPortraitImg: AppCompatImageView
    private lateinit var wechatNameTv: AppCompatTextView
    private lateinit var wechatBindingBtn: AppCompatButton

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_frame_mine")
    }

    /**
     * Every lateinit view is assigned here. initData and the click handlers read these views, so
     * initView must run first or Kotlin throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        userInfoContainer = rootView.findViewById(loadViewId("container_user_info"))
        accountTv = rootView.findViewById(loadViewId("tv_user_account"))
        mobilePhoneTv = rootView.findViewById(loadViewId("tv_binding_phone"))
        editPasswordBtn = rootView.findViewById(loadViewId("btn_edit_password"))
        switchAccountBtn = rootView.findViewById(loadViewId("btn_switch_account"))
        emptyDataContainer = rootView.findViewById(loadViewId("container_empty"))
        emptyDataTv = rootView.findViewById(loadViewId("tv_empty_data"))
        mineRedPacketContainer = rootView.findViewById(loadViewId("container_mine_red_packet"))
        redPacketDetailsTv = rootView.findViewById(loadViewId("tv_red_packet_detail"))
        redPacketAmountTv = rootView.findViewById(loadViewId("tv_red_packet_amount"))
        exchangeBtn = rootView.findViewById(loadViewId("btn_exchange"))
        wechatBindingContainer = rootView.findViewById(loadViewId("container_wechat_binding"))
        wechatPortraitImg = rootView.findViewById(loadViewId("img_wechat_portrait"))
        wechatNameTv = rootView.findViewById(loadViewId("tv_wechat_nickname"))
        wechatBindingBtn = rootView.findViewById(loadViewId("btn_binding_wechat"))
        functionRv = rootView.findViewById(loadViewId("rv_function"))
    }

    override fun initData() {
        // With three columns, the six entries built below fill two full rows.
        functionRv.layoutManager = GridLayoutManager(mActivity, 3)
        functionAdapter = RedPacketFunctionAdapter(mActivity, functionList)
        functionRv.adapter = functionAdapter
        functionRv.isVerticalScrollBarEnabled = false
        functionRv.setHasFixedSize(true)
        // Every section starts hidden and becomes visible only when its own show or set method
        // runs, so a section that never gets data stays hidden.
        listOf(
            userInfoContainer,
            emptyDataContainer,
            mineRedPacketContainer,
            wechatBindingContainer
        ).forEach { it.visibility = View.GONE }

        // This cast holds because initPresenter creates a MinePresenter.
        val presenter = mPresenter as MinePresenter
        // With no current user, both values are empty strings. The user container is still shown,
        // with a blank account and the enabled bind-phone prompt in place of a number.
        SdkController.getCurrentUserModel()?.let { model ->
            presenter.mView.showUserInfo(model.userName, model.mobile)
        } ?: presenter.mView.showUserInfo("", "")
        // The list order is the grid order: customer service first, account cancellation last.
        // Each entry pairs a function type with its label and a drawable name.
        val list = ArrayList<RedPacketFloatingFunctionModel>()
        list.add(
            RedPacketFloatingFunctionModel(
                RedPacketFunctionType.CustomerServer,
                "客服中心",
                "spk_function_customer_service"
            )
        )
        list.add(
            RedPacketFloatingFunctionModel(
                RedPacketFunctionType.UserTreaty,
                "用户协议",
                "spk_function_user_agreement"
            )
        )
        list.add(
            RedPacketFloatingFunctionModel(
                RedPacketFunctionType.UserPrivacy,
                "隐私政策",
                "spk_function_user_privacy"
            )
        )
        list.add(
            RedPacketFloatingFunctionModel(
                RedPacketFunctionType.UserInfoManifest,
                "个人信息收集清单",
                "spk_function_user_info_manifest"
            )
        )
        list.add(
            RedPacketFloatingFunctionModel(
                RedPacketFunctionType.DataSharing,
                "第三方信息数据共享",
                "spk_function_data_sharing"
            )
        )
        list.add(
            RedPacketFloatingFunctionModel(
                RedPacketFunctionType.AccountCancellation,
                "帐号注销",
                "spk_function_account_cancellation"
            )
        )
        // The entries are copied into functionList on the UI thread rather than handed to the
        // adapter directly.
        presenter.mView.setFunctionData(list)
        // With no extra data, only the notice is shown and loadMineInfo is never called; otherwise
        // the mine config is loaded first when it is still null (its LoadMineConfig event then
        // runs loadMineInfo), and loadMineInfo is called directly when it is present.
        if (SdkController.getCurrentUserExtraData() == null) {
            presenter.mView.showNotice("请进入游戏后查看更多信息")
        } else if (SdkController.getMineConfigData() == null) {
            presenter.runOnMainThread {
                loadMineConfigOnInit()
            }
        } else {
            presenter.loadMineInfo()
        }

        // All seven listeners point at this frame, so viewOnClick must tell the views apart by id.
        accountTv.setOnClickListener(this)
        mobilePhoneTv.setOnClickListener(this)
        editPasswordBtn.setOnClickListener(this)
        switchAccountBtn.setOnClickListener(this)
        redPacketDetailsTv.setOnClickListener(this)
        exchangeBtn.setOnClickListener(this)
        wechatBindingBtn.setOnClickListener(this)
    }

    override fun initPresenter(): IPresenter {
        return MinePresenter(mActivity, this)
    }

    override fun viewOnClick(v: View) {
        // Each matched branch returns, so super.viewOnClick runs only for views not listed here.
        when (v.id) {
            accountTv.id -> {
                // This copies whatever the text view shows, which is an empty string when no
                // current user was found.
                ClipboardUtils.copyToClipboard(
                    mActivity,
                    accountTv.text.toString()
                )
                return
            }

            mobilePhoneTv.id -> {
                // showUserInfo enables this view only while no phone is bound, and a disabled
                // Android view does not deliver clicks. Binding is therefore offered only to users
                // without a phone.
                UIController.showBindingPhone(MobileBindOperationType.RedPacketMine)
                return
            }

            switchAccountBtn.id -> {
                UIController.showSwitchAccount()
                return
            }

            editPasswordBtn.id -> {
                val presenter = mPresenter as MinePresenter
                presenter.mView.showLoading("正在请求,请稍候...")
                // The loading indicator is shown before the request is submitted; the callback
                // hides it.
                ApiController.checkPasswordSet(MinePasswordCallback(presenter))
                return
            }

            redPacketDetailsTv.id -> {
                sendMessage(ChannelEvent(ChannelEventCode.ShowRedPacketDetails))
                return
            }

            exchangeBtn.id -> {
                val presenter = mPresenter as MinePresenter
                // This is the same check initData uses for the "enter the game" notice. Without
                // extra data, the exchange is refused with a toast and no event is sent.
                if (SdkController.getCurrentUserExtraData() == null) {
                    presenter.mView.toastMessage("暂无可兑换红包，请先进入游戏再兑换")
                    return
                }
                presenter.sendMessage(ChannelEvent(ChannelEventCode.ShowRedPacketExchangeFromMine))
                return
            }

            wechatBindingBtn.id -> {
                val presenter = mPresenter as MinePresenter
                // The checks run in order: user present, real-name verified, real-name
                // confirmation cached, mine config present. The first failure shows its prompt and
                // stops. For example, a verified user whose confirmation is not cached only sees
                // showRealNameConfirm.
                SdkController.getCurrentUserModel()?.let { model ->
                    if (!model.isRealNameVerified) {
                        presenter.mView.toastMessage("请先进行实名认证")
                        UIController.showRealName(RealNameOperationType.Binding)
                        // Because let is inline, this return leaves viewOnClick itself, so the
                        // toast for a missing user is not shown as well.
                        return
                    }
                    if (CacheController.isExchangeConfirmRealName().not()) {
                        UIController.showRealNameConfirm()
                        return
                    }
                    SdkController.getMineConfigData()?.let { config ->
                        UIController.showWeChatBinding(
                            config.config.getOfficialAccount(),
                            config.config.getBindStep()
                        )
                    } ?: presenter.mView.toastMessage("当前配置异常")
                } ?: presenter.mView.toastMessage("当前用户信息异常")
                return
            }
        }
        super.viewOnClick(v)
    }

    override fun showUserInfo(username: String, mobile: String) {
        runOnUIThread {
            userInfoContainer.visibility = View.VISIBLE
            accountTv.text = username
            // With an empty mobile, the view is enabled and shows the bind prompt. With
            // "13800000000", it is disabled and shows that number.
            mobilePhoneTv.isEnabled = mobile.isEmpty()
            mobilePhoneTv.text = mobile.ifEmpty { "请点击绑定手机" }
        }
    }

    override fun showNotice(message: String) {
        runOnUIThread {
            emptyDataContainer.visibility = View.VISIBLE
            emptyDataTv.text = message
            // The notice replaces the red-packet and WeChat sections but leaves the user info
            // section as it is.
            listOf(mineRedPacketContainer, wechatBindingContainer).forEach { it.visibility = View.GONE }
        }
    }

    override fun setMineRedPacketInfo(amount: String) {
        Logger.debug("setMineRedPacketInfo , Amount $amount")
        runOnUIThread {
            mineRedPacketContainer.visibility = View.VISIBLE
            // For example, an amount of "12.50" is shown as "¥ 12.50". The string is shown as
            // given, with no formatting applied.
            redPacketAmountTv.text = "¥ $amount"
        }
    }

    override fun setWechatBindingInfo(name: String, url: String, isBound: Boolean) {
        runOnUIThread {
            wechatBindingContainer.visibility = View.VISIBLE
            // The portrait and name are reset on every call so that a previously bound account's
            // picture or nickname does not remain when the binding state changes.
            wechatPortraitImg.setImageResource(loadDrawableId("spk_binding_wechat"))
            wechatNameTv.text = ""
            if (isBound) {
                // Portrait falls back to the default drawable when no url is given
                if (url.isNotEmpty()) {
                    wechatPortraitImg.loadImage(url, null, null, 3)
                }
                wechatNameTv.text = name
                wechatBindingBtn.visibility = View.GONE
            } else {
                // When unbound, the default drawable and empty name stay in place and only the
                // bind button is offered.
                wechatBindingBtn.visibility = View.VISIBLE
            }
        }
    }

    override fun setFunctionData(functionData: List<RedPacketFloatingFunctionModel>) {
        runOnUIThread {
            functionList.clear()
            functionList.addAll(functionData)
            // The whole grid is rebound, since the list is fully replaced.
            functionAdapter.notifyDataSetChanged()
        }
    }
}
