/*
 * Shows an agreement line made from a template string with two clickable links, plus an image that
 * works as a checkbox for agreeing. The constructor only finds the container, image and text
 * views. initData must run before the links or the toggle work, because it resets the agreement
 * flag, builds the spans and attaches the image listener. The flag lives in the companion object,
 * so every instance shares one value, and other code can read it but only this class can change
 * it.
 */
package com.valvidex.sdk.widget

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.models.config.TreatyType
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.ResourceHelper

class TreatyLayout(private val mActivity: Activity, rootView: View) {

    private val treatyImg: AppCompatImageView
    private val treatyTv: AppCompatTextView
    private val treatyContainer: LinearLayoutCompat

    init {
        treatyContainer = rootView.findViewById(
            ResourceHelper.loadViewId(
                mActivity,
                "container_treaty"
            )
        )
        treatyImg = rootView.findViewById(ResourceHelper.loadViewId(mActivity, "img_treaty"))
        treatyTv = rootView.findViewById(ResourceHelper.loadViewId(mActivity, "tv_treaty"))
    }

    fun initData() {
        // Each call clears the shared flag, so after initData the state is "not agreed" until the
        // image is tapped or setChecked runs.
        isAgreeTreaty = false
        val treatyColor =
            ResourceHelper.loadColor(mActivity, "issue_theme_brown")
        // Template parts around the two links, trailing empty parts dropped
        val templateParts =
            ResourceHelper.loadString(mActivity, "spk_template_treaty_content").split("#".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
        val userTreaty = SpannableString(
            ResourceHelper.loadString(mActivity, "spk_text_user_treaty")
        )
        val userPrivacy = SpannableString(
            ResourceHelper.loadString(mActivity, "spk_text_user_privacy")
        )
        // The span covers the whole link text. A tap opens the matching treaty type through
        // TreatyController. The link is drawn without an underline, in the theme colour, at 12sp
        // converted to pixels.
        userTreaty.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                TreatyController.showTreaty(mActivity, TreatyType.USER_TREATY)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = treatyColor
                ds.textSize = DimensionsUtils.sp2px(mActivity, 12f)
            }
        }, 0, userTreaty.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userPrivacy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                TreatyController.showTreaty(mActivity, TreatyType.USER_PRIVACY)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = treatyColor
                ds.textSize = DimensionsUtils.sp2px(mActivity, 12f)
            }
        }, 0, userPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val treatyBuilder = SpannableStringBuilder().apply {
            // The template must split into at least two parts or templateParts[1] throws. Text
            // after a second "#" is never shown; "A#B#C" shows only A and B.
            append(templateParts[0])
            append(userTreaty)
            append(templateParts[1])
            append(userPrivacy)
        }
        // ClickableSpan taps are only delivered when a LinkMovementMethod is set. The transparent
        // highlight keeps the tapped link from showing a coloured background.
        treatyTv.movementMethod = LinkMovementMethod.getInstance()
        treatyTv.highlightColor = Color.TRANSPARENT
        treatyTv.text = treatyBuilder
        // Toggles the agreement state. When already agreed, it shows the unchecked drawable and
        // clears the flag. Otherwise it goes through setChecked, so tapping and calling setChecked
        // directly end in the same state.
        treatyImg.setOnClickListener { view ->
            if (isAgreeTreaty) {
                treatyImg.setBackgroundResource(
                    ResourceHelper.loadDrawableId(
                        mActivity,
                        "spk_treaty_unchecked"
                    )
                )
                isAgreeTreaty = false
            } else {
                setChecked()
            }
        }
    }

    /**
     * Can be called from outside to pre-check agreement, and it sets both the background drawable
     * and the shared flag.
     */
    fun setChecked() {
        treatyImg.setBackgroundResource(
            ResourceHelper.loadDrawableId(
                mActivity,
                "spk_treaty_checked"
            )
        )
        isAgreeTreaty = true
    }

    /**
     * Expects one of the View visibility constants, such as View.VISIBLE or View.GONE.
     */
    fun setContainerVisibility(visibility: Int) {
        treatyContainer.visibility = visibility
    }

    companion object {
        var isAgreeTreaty = false
            private set
    }
}
