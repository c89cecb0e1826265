/*
 * Shows and dismisses the LoadingDialog through a BaseUIController inited on an Activity. The main
 * looper is idled after each call before the dialog is checked, and the shown text is read from
 * the tv_message view.
 */
package com.plugin.ui.dialog.loading

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.plugin.ui.controllers.base.BaseUIController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {

    @Test
    fun theLoadingDialogShowsItsMessageAndHides() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = BaseUIController()
        controller.init(activity)

        controller.showLoading("正在登录...")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(dialog.isShowing)
        // The TextView is found in the dialog's root view by the id that loadViewId gives for
        // tv_message.
        val message = dialog.getRootView().findViewById<TextView>(dialog.loadViewId("tv_message"))
        assertEquals("正在登录...", message.text.toString())

        controller.dismissLoading()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
