/*
 * Checks TreatyController for every TreatyType: the URL it resolves for the type, then the
 * TreatyDialog that showTreaty opens with that type's title and loaded URL, and closing it from
 * the close image. The main looper is idled after showing and after clicking so work posted to it
 * runs before the checks.
 */
package com.plugin.authorization.controllers

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.plugin.authorization.dialog.TreatyDialog
import com.plugin.authorization.models.config.TreatyType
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
class TreatyControllerTest {

    @Test
    fun eachTreatyOpensItsPageAndClosesFromTheCloseButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // init runs once, before the loop; all four types then use the same activity.
        TreatyController.init(activity)
        // Expected address per type, all on the local test host.
        val expectedUrls = mapOf(
            TreatyType.USER_TREATY to "https://treaty.localhost:18443/user",
            TreatyType.USER_PRIVACY to "https://treaty.localhost:18443/privacy",
            TreatyType.USER_INFO_MANIFEST to "https://treaty.localhost:18443/info-manifest",
            TreatyType.DATA_SHARING to "https://treaty.localhost:18443/data-sharing"
        )
        for ((type, url) in expectedUrls) {
            assertEquals(url, TreatyController.loadTreatyUrl(activity, type))

            TreatyController.showTreaty(activity, type)
            shadowOf(Looper.getMainLooper()).idle()
            // The cast takes the latest dialog as the one just opened; each pass closes its dialog
            // before the next type opens.
            val page = ShadowDialog.getLatestDialog() as TreatyDialog
            assertTrue(page.isShowing)
            val root = page.getRootView()
            assertEquals(type.title, root.findViewById<TextView>(page.loadViewId("tv_title")).text.toString())
            // The WebView's shadow records the URL it was last asked to load.
            assertEquals(url, shadowOf(root.findViewById<WebView>(page.loadViewId("web_authorization"))).lastLoadedUrl)

            root.findViewById<android.view.View>(page.loadViewId("img_close")).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(page.isShowing)
        }
    }
}
