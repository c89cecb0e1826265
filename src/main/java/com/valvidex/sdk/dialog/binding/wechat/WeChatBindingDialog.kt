/*
 * Shows a dialog that fetches a binding code and lists the binding steps, with the account name
 * turned into a tappable link. initData shows a loading state and calls
 * ApiController.loadBindCode. On success the callback reads the code field from the JSON, builds a
 * styled SpannableString and passes the text and code back through the view methods. Those methods
 * switch to the UI thread and fill the text views through the companion helpers. On failure the
 * presenter is detached and the message is shown as a toast. The four lateinit views must be found
 * in initView before initData or any callback touches them.
 */
package com.valvidex.sdk.dialog.binding.wechat

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.base.utils.AppUtils
import com.plugin.base.utils.ClipboardUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.ApiController
import org.json.JSONObject

/**
 * bindingStep must contain customerServiceAccount, because initData places its spans starting at
 * the last index of that name.
 */
class WeChatBindingDialog(
    activity: Activity,
    private val customerServiceAccount:String = "星河玩家之家",
    private val bindingStep:String =
    "1、打开微信，搜索公众号“星河玩家之家”。\n" +
        "2、关注“星河玩家之家”公众号(点击可复制并跳转) \n" +
        "3、点击“星河红包活动”菜单。 \n" +
        "4、输入绑定码，进行绑定。 \n" +
        "5、绑定后返回游戏，即刻开启红包之旅"
) : BasePresenterDialog(activity), IWeChatBindingContract.View {

    private lateinit var closeImg: AppCompatImageView
    private lateinit var contentTv: AppCompatTextView
    private lateinit var codeTv: AppCompatTextView
    private lateinit var copyBtn: AppCompatButton

    override fun showContentText(content: SpannableString) {
        // Goes through runOnUIThread so the text view is written on the UI thread, whichever
        // thread delivers the request callback.
        runOnUIThread { setContentText(this, content) }
    }

    override fun showBindingCode(code: String) {
        runOnUIThread { setCodeText(this, code) }
    }

    override fun initData() {
        (mPresenter as WeChatBindingPresenter).apply {
            mView.showLoading("正在获取数据...")
            ApiController.loadBindCode(object : IRequestCallback {
                override fun onFailed(
                    code: RequestCode,
                    msg: String,
                    data: String
                ) {
                    onDetached()
                    mView.toastMessage(msg)
                }

                override fun onSuccess(
                    code: RequestCode,
                    msg: String,
                    data: String
                ) {
                    // The response body must be a JSON object with a string code field; JSONObject
                    // throws if it cannot parse the body or the field is absent.
                    val bindCode = JSONObject(data).getString("code");
                    // lastIndexOf takes the last occurrence, the name that step 2 says to tap: with
                    // the default text the account name also appears in step 1.
                    val start = bindingStep.lastIndexOf(customerServiceAccount);
                    val spannableString = SpannableString(bindingStep);
                    // The clickable, color and bold spans all cover [start, start + name length);
                    // with the default six-character name, that is the six characters from the
                    // last match.
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Copies the code captured from this response rather than reading it
                            // back from codeTv.
                            ClipboardUtils.copyToClipboard(mActivity, bindCode)
                            AppUtils.jumpToWeChat(mActivity)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = loadColor("color_e85534")
                            ds.isUnderlineText = true
                        }
                    }, start, start + customerServiceAccount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(
                        ForegroundColorSpan(loadColor("color_e85534")),
                        start,
                        start + customerServiceAccount.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        start + customerServiceAccount.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    mView.apply {
                        hideLoading()
                        showContentText(spannableString)
                        showBindingCode(bindCode)
                    }
                }
            })
        }
        closeImg.setOnClickListener(this)
        copyBtn.setOnClickListener(this)
    }

    override fun initLayoutId(): Int = loadLayoutId("spk_dialog_binding_wechat")

    override fun initPresenter(): IPresenter = WeChatBindingPresenter(mActivity, this)

    override fun initView() {
        closeImg = rootView.findViewById(loadViewId("img_close"))
        contentTv = rootView.findViewById(loadViewId("tv_content"))
        codeTv = rootView.findViewById(loadViewId("tv_code"))
        copyBtn = rootView.findViewById(loadViewId("btn_copy"))

    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            closeImg.id -> {
                onDetached()
            }
            copyBtn.id -> {
                (mPresenter as WeChatBindingPresenter).apply {
                    // Copies whatever codeTv currently shows, which holds the fetched code only
                    // after a successful load.
                    ClipboardUtils.copyToClipboard(mActivity, codeTv.text.toString())
                    AppUtils.jumpToWeChat(mActivity)
                }
            }
            else -> {
                super.viewOnClick(v)
            }

        }
    }

    /**
     * The helpers take the dialog explicitly and set its private views; they are called from the
     * runOnUIThread blocks above.
     */
    internal companion object {
        fun setContentText(dialog: WeChatBindingDialog, content: SpannableString) {
            // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan,
            // so tapping the name would do nothing.
            dialog.contentTv.movementMethod = LinkMovementMethod.getInstance()
            dialog.contentTv.highlightColor = Color.TRANSPARENT;//去除背景色
            dialog.contentTv.text = content
        }

        fun setCodeText(dialog: WeChatBindingDialog, code: String) {
            dialog.codeTv.text = code
        }
    }
}
