/*
 * Verification-code entry widget. A row of six display boxes sits under a transparent number field
 * that takes the input. Each text change copies one character into each box and clears the rest.
 * When the length reaches six, the listener gets the whole code. Asking this view for focus passes
 * the focus to the field and then asks for the soft keyboard.
 */
package com.plugin.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.plugin.base.utils.DimensionsUtils

/**
 * 短信验证码输入框：一排数字格，上面盖一个透明的输入框；输满位数时回调一次完整的验证码
 */
class SmsCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {
        /**
         * Sets both the number of boxes and the length filter on the field, so the two always
         * match.
         */
        const val CODE_LENGTH = 6
    }

    /**
     * Filled once in init, in box order, so each box's index matches the character it shows.
     */
    private val mCodeTvList: MutableList<TextView> = mutableListOf()

    private val mInputEdt: EditText = EditText(context)

    private var mListener: ((String) -> Unit)? = null

    init {
        val boxContainer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // The value is 4 dp in pixels. It is used for the gap on each side of a box and for the
        // box's corner radius.
        val margin = DimensionsUtils.dp2px(context, 4)
        repeat(CODE_LENGTH) {
            val codeTv = TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 20f
                setTextColor(Color.BLACK)
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    setStroke(DimensionsUtils.dp2px(context, 1), Color.GRAY)
                    cornerRadius = margin.toFloat()
                }
            }
            // Zero width with a weight of 1 splits the row equally among the boxes. Each box is 44
            // dp tall.
            boxContainer.addView(codeTv, LinearLayout.LayoutParams(0, DimensionsUtils.dp2px(context, 44), 1f).apply {
                setMargins(margin, 0, margin, 0)
            })
            mCodeTvList.add(codeTv)
        }
        // The box row is added first and the field last, so the field is drawn on top and receives
        // every touch.
        addView(boxContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        mInputEdt.apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            // Input longer than the code length is cut off, so the text never has more characters
            // than there are boxes.
            filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
            setBackgroundColor(Color.TRANSPARENT)
            // The field's text and background are transparent, and it has no cursor or long-press
            // menu, so only the boxes below can be seen.
            setTextColor(Color.TRANSPARENT)
            isCursorVisible = false
            isLongClickable = false
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // The full text is re-read on every change, so deletes and pastes update the boxes
                // the same way that typing does.
                override fun afterTextChanged(s: Editable) {
                    onCodeChanged(s.toString())
                }
            })
        }
        addView(mInputEdt, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnCodeCompleteListener(listener: (String) -> Unit) {
        mListener = listener
    }

    /**
     * 聚焦输入框并弹出键盘
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // The direction and previous rectangle are ignored. The result is whether the field took
        // focus.
        val focused = mInputEdt.requestFocus()
        // Posted so the keyboard request runs after the focus change has been handled.
        mInputEdt.post {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(mInputEdt, InputMethodManager.SHOW_IMPLICIT)
        }
        return focused
    }

    /**
     * For the code "123", boxes 0 to 2 show 1, 2 and 3, and boxes 3 to 5 are cleared.
     */
    private fun onCodeChanged(code: String) {
        mCodeTvList.forEachIndexed { index, codeTv ->
            codeTv.text = if (index < code.length) code[index].toString() else ""
        }
        // Fires each time the text reaches full length, so deleting the last digit and typing it
        // again reports the code again.
        if (code.length == CODE_LENGTH) {
            mListener?.invoke(code)
        }
    }
}
