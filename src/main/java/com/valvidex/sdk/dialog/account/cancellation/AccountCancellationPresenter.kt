/*
 * Builds the cancellation notice by inserting the SdkName meta-data value into a '#'-separated
 * string resource, then sends the result to the view. When the SDK config is available, it also
 * sends the customer-service account, prefixed by its title.
 */
package com.valvidex.sdk.dialog.account.cancellation

import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.plugin.base.utils.MetaDataUtils
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger

/**
 * Description:
 *        账号注销Presenter
 */
class AccountCancellationPresenter(activity: Activity, view: IAccountCancellationContract.View) :
    ChannelBasePresenter<IAccountCancellationContract.View>(activity, view),
    IAccountCancellationContract.Presenter {

    /**
     * 应用模板
     */
    fun applyTemplate() {
        val text = loadString("spk_template_account_cancellation")
        // The template needs at least three pieces. For example, 'A#B#C' renders as A, name, B,
        // name, C. Fewer pieces make the indexing below throw, and any pieces after the third are
        // ignored. Trailing empty pieces are dropped, so 'A#B#' yields only two.
        val parts = text.split(Regex("#")).dropLastWhile { it.isEmpty() }.toTypedArray()

        // SDK 名称
        val sdkName = SpannableString(MetaDataUtils.loadMetaData(mActivity, key = "SdkName", defaultValue = "SDK"))

        val finalSpannable = SpannableStringBuilder().apply {
            append(parts[0])
            append(sdkName)
            // 合并后续字符
            append(parts[1])
            append(sdkName)
            // 合并后续字符
            append(parts[2])
        }

        mView.setContentText(finalSpannable)
        val info = SdkController.getSdkConfigInfo()
        Logger.debug("SDkConfig : ${info}")
        info?.run {
            //更新微信公众号
            mView.setWechatOfficialAccount("${loadString("spk_title_wechat_official_account")}${info.customerServiceWeChatAccount}")
        }
    }
}
