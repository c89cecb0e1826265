/*
 * Shows an account-and-password login dialog and relays user input to an AccountLoginPresenter,
 * which answers through the View methods here. initView binds the layout's views, and initData
 * then uses them: it registers a ChannelEvent subscriber, attaches an adapter to the shared
 * mDataList and wires click listeners. Every click goes to viewOnClick, which forwards to the
 * presenter or switches screens through UIController. Callbacks from the presenter post their view
 * changes with runOnUIThread. The subscriber stays registered from initData until onDetached.
 */
package com.valvidex.sdk.dialog.login.account

import android.app.Activity
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plugin.auth.controllers.AuthController
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.orm.models.OrmUser
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.adapter.AccountAdapter
import com.valvidex.sdk.controllers.UIController
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode
import com.valvidex.sdk.widget.TreatyLayout

/**
 * mPresenter comes from initPresenter and is cast to AccountLoginPresenter wherever presenter
 * methods are called, so initPresenter must keep returning that type.
 */
class AccountLoginDialog(activity: Activity) : BasePresenterDialog(activity), IAccountLoginContract.View {

    private lateinit var logoImg: AppCompatImageView
    private lateinit var backContainer: LinearLayoutCompat
    private lateinit var meetProblemTv: AppCompatTextView
    private lateinit var treatyContainer: TreatyLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var accountEdt: AppCompatEditText
    private lateinit var accountStatusImg: AppCompatImageView
    private lateinit var passwordContainer: LinearLayoutCompat
    private lateinit var passwordEdt: AppCompatEditText
    private lateinit var passwordStatusImg: AppCompatImageView
    private lateinit var loginBtn: AppCompatButton

    private lateinit var mAdapter: AccountAdapter

    /*配置账号列表数据*/
    private val mDataList = ArrayList<OrmUser>()

    private val mSubscriber = object : ISubscriber<ChannelEvent> {
        override fun onSubscriber(event: ChannelEvent): Boolean {
            // True is returned only for the two codes handled here.
            when (event.code) {
                ChannelEventCode.AgreeTreaty -> {
                    treatyContainer.setChecked()
                    return true
                }
                ChannelEventCode.SelectOrmAccount -> {
                    // event.message is expected to hold an OrmUser as JSON; the chosen account's
                    // saved credentials fill both fields, and the list is then closed.
                    val user = GsonUtils.createGson().fromJson(event.message, OrmUser::class.java)
                    fillAccount(user.username, user.password)
                    this@AccountLoginDialog.hideAccountList()
                    return true
                }
                else -> {}
            }
            return false
        }
    }

    override fun fillAccount(username: String, password: String) {
        runOnUIThread {
            // The order matters: setting the account text triggers the listener in initData, which
            // clears the password. Setting the password afterwards keeps it; in the reverse order
            // the password would be wiped.
            accountEdt.setText(username)
            passwordEdt.setText(password)
        }
    }

    override fun hideAccountList() {
        runOnUIThread {
            // Clearing the data as well as hiding the view means the next toggle shows only what
            // the presenter supplies again.
            mDataList.clear()
            mAdapter.notifyDataSetChanged()
            mRecyclerView.visibility = View.GONE
        }
    }

    override fun initData() {
        // onDetached unregisters this subscriber; without that, events would still reach a dialog
        // whose views are gone.
        EventFactory.register(ChannelEvent::class.java, mSubscriber)
        // List
        mAdapter = AccountAdapter(mActivity, mDataList)
        val layoutManager = LinearLayoutManager(mActivity).apply {
            orientation = RecyclerView.VERTICAL
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        (mPresenter as AccountLoginPresenter).initData()
        treatyContainer.initData()

        // 账号修改后清空密码
        accountEdt.addTextChangedListener(afterTextChanged = {
            passwordEdt.setText("")
        })

        // All clickable views share one handler, and viewOnClick tells them apart by view id.
        backContainer.setOnClickListener(this::onClick)
        meetProblemTv.setOnClickListener(this::onClick)

        accountStatusImg.setOnClickListener(this::onClick)

        passwordStatusImg.setOnClickListener(this::onClick)
        loginBtn.setOnClickListener(this::onClick)
    }

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_login_account")
    }

    override fun initPresenter(): IPresenter {
        return AccountLoginPresenter(mActivity, this)
    }

    override fun initView() {
        treatyContainer = TreatyLayout(mActivity, rootView)
        backContainer = rootView.findViewById(loadViewId("container_back"))
        meetProblemTv = rootView.findViewById(loadViewId("tv_meet_problem"))
        logoImg = rootView.findViewById(loadViewId("img_logo"))
        accountEdt = rootView.findViewById(loadViewId("edt_account"))
        accountStatusImg = rootView.findViewById(loadViewId("img_account_status"))
        passwordContainer = rootView.findViewById(loadViewId("container_password"))
        passwordEdt = rootView.findViewById(loadViewId("edt_password"))
        passwordStatusImg = rootView.findViewById(loadViewId("img_password_status"))
        loginBtn = rootView.findViewById(loadViewId("btn_login"))
        mRecyclerView = rootView.findViewById(loadViewId("rv_account"))
    }

    override fun isSupportDialogExitAnimation(): Boolean {
        // AuthController 支持时忽略弹框退场动画
        return !AuthController.isSupport()
    }

    override fun onDetached() {
        // The subscriber is removed before the base class detaches.
        EventFactory.unRegister(ChannelEvent::class.java, mSubscriber)
        super.onDetached()
    }

    override fun viewOnClick(v: View) {
        // 返回
        if (v.id == backContainer.id) {
            (mPresenter as AccountLoginPresenter).let {
                // Back detaches the presenter and then opens mobile login; the problem screen
                // below does the same two steps in the other order.
                it.onDetached()
                UIController.showMobileLogin()
            }
            return
        }
        // 我遇到了点问题
        if (v.id == meetProblemTv.id) {
            (mPresenter as AccountLoginPresenter).let {
                UIController.showMeetProblem()
                it.onDetached()
            }
            return
        }
        // 选择历史账号
        if (v.id == accountStatusImg.id) {
            // The icon toggles the list. While the list is hidden, the presenter gets the current
            // account text; while it is shown, the list is closed and emptied.
            if (mRecyclerView.visibility == View.GONE) {
                (mPresenter as AccountLoginPresenter).let {
                    it.showMoreAccount(accountEdt.text.toString())
                }
            } else {
                hideAccountList()
            }
            return
        }
        // 隐藏/显示明文密码
        if (v.id == passwordStatusImg.id) {
            // The image's tag records whether the password is in plain text; a missing or
            // non-Boolean tag counts as hidden. First tap: the tag is null, so the state is false,
            // the tag becomes true, the open-eye icon appears and HideReturns shows plain text.
            // Second tap: the state is true, so the tag becomes false and the text is masked
            // again.
            var isPasswordShown = false
            if (passwordStatusImg.tag is Boolean) {
                isPasswordShown = passwordStatusImg.tag as Boolean
            }
            passwordStatusImg.tag = !isPasswordShown
            passwordStatusImg.setImageResource(loadDrawableId(if (isPasswordShown) "spk_eye_close" else "spk_eye_open"))
            passwordEdt.transformationMethod = if (isPasswordShown)
                PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
            return
        }
        // 登录
        if (v.id == loginBtn.id) {
            (mPresenter as AccountLoginPresenter).let {
                // Agreement state is read from the static TreatyLayout.isAgreeTreaty, not from the
                // treatyContainer instance.
                it.login(accountEdt.text.toString(), passwordEdt.text.toString(), TreatyLayout.isAgreeTreaty)
            }
            return
        }
        // Ids not matched above are passed to the base class.
        super.viewOnClick(v)
    }

    override fun setLogoVisible(visible: Boolean) {
        runOnUIThread {
            logoImg.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setAgreementVisible(visible: Boolean) {
        runOnUIThread {
            treatyContainer.setContainerVisibility(if (visible) View.VISIBLE else View.GONE)
            // 修改登录按钮的位置约束
            val loginLayoutParams = loginBtn.layoutParams as ConstraintLayout.LayoutParams
            // When the agreement block is gone, the button is attached below the password
            // container so that no empty gap is left; when it is visible, the existing constraint
            // is left as it is.
            if (!visible) {
                loginLayoutParams.topToBottom = passwordContainer.id
            }
            // The params are assigned back so that the view takes the changed constraint.
            loginBtn.layoutParams = loginLayoutParams
        }
    }

    override fun showAccountList(accountList: MutableList<OrmUser>) {
        runOnUIThread {
            mDataList.clear()
            mDataList.addAll(accountList)
            mAdapter.notifyDataSetChanged()
            // The list scrolls to the first entry each time it is refilled.
            mRecyclerView.smoothScrollToPosition(0)
            mRecyclerView.visibility = View.VISIBLE
            val listLayoutParams = mRecyclerView.layoutParams as ConstraintLayout.LayoutParams
            // With more than one account, a MATCH_CONSTRAINT height lets the list stretch down to
            // the login button; with one or none it wraps its content and has no bottom constraint.
            if (mDataList.size > 1) {
                listLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                listLayoutParams.bottomToTop = loginBtn.id
            } else {
                listLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                listLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            }
            // Assigning the edited params back applies the new height and bottom constraint.
            mRecyclerView.layoutParams = listLayoutParams
        }
    }
}
