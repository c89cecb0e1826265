/*
 * Shows a purchase dialog for one PlatformPayModel with the product name, the price, a radio list
 * of pay channels, a close image and a pay button. It creates a PayPresenter and hands it the
 * model in initData. The presenter then calls addChannelButton back once per channel to fill the
 * list. Clicks on close and pay go to the presenter's cancelPay and submitPay, which run the rest
 * of the flow; any other click goes to the base dialog.
 */
package com.valvidex.sdk.dialog.pay

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.plugin.authorization.utils.Logger
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.models.outsider.PlatformPayModel

/**
 * 游戏充值
 */
class PayDialog(activity: Activity, private val model: PlatformPayModel) : BasePresenterDialog(activity), IPayContract.View {

    /**
     * These views are bound in initView by id name. initData and viewOnClick read them, so
     * initView has to run before both or the lateinit access throws.
     */
    private lateinit var titleContainer: ConstraintLayout
    private lateinit var closeImg: AppCompatImageView
    private lateinit var purchaseCommodityTv: AppCompatTextView
    private lateinit var payAmountTv: AppCompatTextView
    private lateinit var mRadioGroup: RadioGroup
    private lateinit var payBtn: AppCompatButton

    override fun initLayoutId(): Int = loadLayoutId("spk_dialog_pay")

    /**
     * initData and viewOnClick cast mPresenter to PayPresenter, which holds only because this
     * returns one.
     */
    override fun initPresenter(): IPresenter = PayPresenter(mActivity, this)

    override fun initView() {
        titleContainer = rootView.findViewById(loadViewId("container_title"))
        closeImg = rootView.findViewById(loadViewId("img_close"))
        mRadioGroup = rootView.findViewById(loadViewId("radio_pay_channel"))
        purchaseCommodityTv = rootView.findViewById(loadViewId("tv_purchase_commodity"))
        payAmountTv = rootView.findViewById(loadViewId("tv_pay_amount"))
        payBtn = rootView.findViewById(loadViewId("btn_pay"))
    }

    override fun initData() {
        // Status-bar padding is added to the title only when full screen is supported and the
        // screen is in portrait.
        if (isSupportFullScreen() && ScreenUtils.isScreenPortrait(mActivity)) {
            Logger.debug("顶部 Title 设置内边距 ${ScreenUtils.getStatusHeight(mActivity)}")
            titleContainer.setPadding(0, ScreenUtils.getStatusHeight(mActivity), 0, 0)
        }
        (mPresenter as PayPresenter).bindPayModel(model)

        purchaseCommodityTv.text = model.productName
        // The price is put in as its plain string form, so a price of 6 shows as "¥ 6 元".
        payAmountTv.text = "¥ ${model.price} 元"
        closeImg.setOnClickListener(this)
        payBtn.setOnClickListener(this)
    }

    /**
     * Views are matched by id. Close and pay each return after handing off to the presenter, so
     * only other views reach the base handler.
     */
    override fun viewOnClick(v: View) {
        if (closeImg.id == v.id) {
            (mPresenter as PayPresenter).cancelPay()
            return
        }
        if (payBtn.id == v.id) {
            (mPresenter as PayPresenter).submitPay()
            return
        }
        super.viewOnClick(v)
    }

    /**
     * PayPresenter.bindPayModel calls this once per channel, and the RadioGroup change is handed
     * to runOnUIThread rather than done inline.
     */
    override fun addChannelButton(channelBt: RadioButton) = runOnUIThread { addButtonToGroup(this, channelBt) }

    companion object {

        private fun addButtonToGroup(dialog: PayDialog, channelBt: RadioButton) {
            // Every insert re-checks child DEFAULT_CHANNEL_INDEX (0), so the first channel stays selected
            // however many buttons are added. Checking it also fires its listener, which sets the
            // presenter's selected channel and text colour. Rows are 40dp high.
            dialog.mRadioGroup.addView(channelBt, RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionsUtils.dp2px(dialog.mActivity, 40)))
            (dialog.mRadioGroup.getChildAt(PayPresenter.DEFAULT_CHANNEL_INDEX) as RadioButton).isChecked = true
        }
    }
}
