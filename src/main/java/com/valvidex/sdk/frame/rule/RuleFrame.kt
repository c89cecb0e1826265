/*
 * Frame that shows the rule text passed to its constructor, formatted by StringUtils.formatHtml. A
 * tap on the back image sends CloseRuleFrame rather than closing the frame itself.
 */
package com.valvidex.sdk.frame.rule

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.base.utils.StringUtils
import com.plugin.ui.frame.BaseFrameLayout
import com.valvidex.sdk.models.event.ChannelEvent
import com.valvidex.sdk.models.event.ChannelEventCode

/**
 * 规则说明: shows the rule text handed over with the ShowRuleFrame event; back closes it.
 */
class RuleFrame(activity: Activity, private val content: String) : BaseFrameLayout(activity) {

    private lateinit var backImg: AppCompatImageView
    private lateinit var ruleContentTv: AppCompatTextView

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_frame_rule")
    }

    override fun initView() {
        // Views are found by resource name. initData reads these lateinit fields and throws
        // UninitializedPropertyAccessException if it runs before this.
        backImg = rootView.findViewById(loadViewId("img_back"))
        ruleContentTv = rootView.findViewById(loadViewId("tv_rule_content"))
    }

    override fun initData() {
        ruleContentTv.text = StringUtils.formatHtml(content)
        // The frame itself is the click listener, so taps arrive in viewOnClick.
        backImg.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            backImg.id -> sendMessage(ChannelEvent(ChannelEventCode.CloseRuleFrame))
            else -> super.viewOnClick(v)
        }
    }
}
