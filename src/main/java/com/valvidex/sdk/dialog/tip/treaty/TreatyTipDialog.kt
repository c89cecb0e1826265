/*
 * Shows the terms tip with two tappable links and close, disagree and agree controls. initView
 * binds the views. initData then builds the text from a '#'-separated template and wraps the
 * user-terms and privacy titles in ClickableSpans that call TreatyController.showTreaty with the
 * matching TreatyType. It hands the result to showContent and wires the three controls. In
 * viewOnClick every control detaches through the presenter, and agree alone first sends an
 * AgreeTreaty ChannelEvent.
 */
package com.valvidex.sdk.dialog.tip.treaty

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.config.TreatyType
import com.plugin.base.utils.DimensionsUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode

/**
 * 服务条款提示
 * */
internal class TreatyTipDialog(activity: Activity) : BasePresenterDialog(activity), ITreatyTipContract.View {

    /**
     * 关闭按钮
     * */
    private lateinit var closeImg: AppCompatImageView

    /**
     * 条款内容
     * */
    private lateinit var contentTv: AppCompatTextView

    /**
     * 不同意按钮
     * */
    private lateinit var disagreeBtn: AppCompatButton

    /**
     * 同意按钮
     * */
    private lateinit var agreeBtn: AppCompatButton

    /**
     * LinkMovementMethod is what makes ClickableSpans react to taps; without it the links render
     * but do nothing. The transparent highlight stops a tinted box showing over a pressed link.
     * Android views must be changed on the main thread, hence runOnUIThread.
     */
    override fun showContent(builder: SpannableStringBuilder) {
        runOnUIThread {
            // 设置可点击
            contentTv.movementMethod = LinkMovementMethod.getInstance()
            // 设置点击背景色透明
            contentTv.highlightColor = Color.TRANSPARENT
            // 设置文本
            contentTv.text = builder
        }
    }

    override fun initData() {
        val presenter = mPresenter as TreatyTipPresenter
        val highlightColor = presenter.loadColor("issue_theme_brown")
        // This splits the template on a literal '#' and drops trailing empty pieces. The builder
        // below reads pieces 0 to 2, so the template needs two '#' with text after the second. For
        // example, 'Read # and #.' gives 'Read ', ' and ' and '.', so the result reads 'Read
        // <terms> and <privacy>.'. A template ending in '#' leaves only two pieces, and index 2
        // then throws.
        val templateParts = presenter.loadString("spk_template_treaty_content_tip").split(Regex("#")).dropLastWhile { it.isEmpty() }.toTypedArray()
        // SpannableString lets a span be set on the title. Each span covers the whole title, from
        // 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps text appended at either end outside the
        // link.
        val userTreaty = SpannableString(presenter.loadString("spk_text_user_treaty"))
        val userPrivacy = SpannableString(presenter.loadString("spk_text_user_privacy"))
        // 用户服务条款
        userTreaty.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                // 显示用户条款
                TreatyController.showTreaty(presenter.mActivity, TreatyType.USER_TREATY)
            }

            // super applies the default link style first, and then it is overridden: no underline,
            // the colour loaded above, and 12sp converted to pixels for this activity.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // 去除点击文本下划线
                ds.isUnderlineText = false
                // 设置字体颜色
                ds.color = highlightColor
                // 设置字符大小
                ds.textSize = DimensionsUtils.sp2px(presenter.mActivity, 12f).toFloat()
            }

        }, 0, userTreaty.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 隐私政策
        userPrivacy.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                // 显示隐私政策
                TreatyController.showTreaty(presenter.mActivity, TreatyType.USER_PRIVACY)
            }

            // This is the same styling as the terms link, so both links look identical.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // 去除点击文本下划线
                ds.isUnderlineText = false
                // 设置字体颜色
                ds.color = highlightColor
                // 设置字符大小
                ds.textSize = DimensionsUtils.sp2px(presenter.mActivity, 12f).toFloat()
            }

        }, 0, userPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 内容样式
        val builder = SpannableStringBuilder()
        // 按模板拼接文本与条款链接
        builder.append(templateParts[0]).append(userTreaty).append(templateParts[1]).append(userPrivacy).append(templateParts[2])
        // 显示
        presenter.mView.showContent(builder)
        // 点击关闭
        closeImg.setOnClickListener(this::onClick)
        // 点击不同意
        disagreeBtn.setOnClickListener(this::onClick)
        // 点击同意
        agreeBtn.setOnClickListener(this::onClick)
    }

    override fun initDialogBackgroundColor(): Int {
        return loadColor("color_80_000000")
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_tip_treaty")
    }

    override fun initPresenter(): IPresenter {
        return TreatyTipPresenter(mActivity, this)
    }

    override fun initView() {
        // 关闭按钮
        closeImg = rootView.findViewById(loadViewId("img_close"))
        // 条款内容
        contentTv = rootView.findViewById(loadViewId("tv_content"))
        // 点击不同意
        disagreeBtn = rootView.findViewById(loadViewId("btn_disagree"))
        // 点击同意
        agreeBtn = rootView.findViewById(loadViewId("btn_agree"))
    }

    /**
     * Close and disagree only detach. The AgreeTreaty event is sent only on agree, before
     * detaching.
     */
    override fun viewOnClick(v: View) {
        val presenter = mPresenter as TreatyTipPresenter
        when (v.id) {
            // 点击关闭
            closeImg.id -> presenter.onDetached()
            // 点击不同意
            disagreeBtn.id -> presenter.onDetached()
            // 点击同意
            agreeBtn.id -> {
                // 触发回调
                sendMessage(ChannelEvent(ChannelEventCode.AgreeTreaty))
                // 关闭弹窗
                presenter.onDetached()
            }
            else -> super.viewOnClick(v)
        }
    }

}
