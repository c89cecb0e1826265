/*
 * Shows the minor recharge-rule tip by inflating its layout by name and pairing it with a
 * PayMinorPresenter. initView and initData are empty here, so this class binds no views and sets
 * no listeners.
 */
package com.valvidex.sdk.dialog.tip.minor

import android.app.Activity
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.models.outsider.PlatformPayModel

/**
 * 未成年充值规则提示
 * */
internal class PayMinorDialog(activity: Activity, private val model: PlatformPayModel): BasePresenterDialog(activity), IPayMinorContract.View {
    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_tip_minor")
    }

    override fun initPresenter(): IPresenter {
        return PayMinorPresenter(mActivity, this)
    }

    override fun initData() {
    }

    override fun initView() {

    }
}
