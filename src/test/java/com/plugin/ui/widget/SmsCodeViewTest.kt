/*
 * Checks that SmsCodeView reports a code to its listener only once six digits are in: setting five
 * at once reports nothing, appending the sixth reports "123456", and appending a seventh adds no
 * second report.
 */
package com.plugin.ui.widget

import android.app.Activity
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmsCodeViewTest {

    @Test
    fun reportsTheCodeOnceAllDigitsAreEntered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SmsCodeView(activity)
        val codes = mutableListOf<String>()
        view.setOnCodeCompleteListener(fun(code: String) { codes.add(code) })
        // single() fails the test unless the view has exactly one EditText child, which is where
        // the digits are typed.
        val input = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<EditText>().single()

        input.setText("12345")
        assertEquals(emptyList<String>(), codes)

        input.append("6")
        input.append("7")
        assertEquals(listOf("123456"), codes)
    }
}
