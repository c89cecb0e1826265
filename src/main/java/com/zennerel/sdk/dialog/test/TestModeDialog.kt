/*
 * Shows a single-button dialog that closes either when the button is tapped or three seconds after
 * initData runs. Both paths go through onDetached, which cancels the pending timer, posts
 * SdkController.scheduleInit to the UI thread and then runs the base detach.
 */
package com.zennerel.sdk.dialog.test

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import com.zennerel.sdk.controllers.SdkController
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BaseDialog
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class TestModeDialog(activity: Activity) : BaseDialog(activity) {
    private lateinit var knownBtn: AppCompatButton

    private var autoCloseFuture: ScheduledFuture<*>? = null

    override fun initLayoutId() = loadLayoutId("merge_dialog_test_mode")

    /**
     * In landscape the dialog takes half the screen width, for example 1080 on a 2160-pixel-wide
     * screen; in portrait it keeps the base width.
     */
    override fun initDialogWidth(): Int {
        return if (ScreenUtils.isScreenLandscape(mActivity)) {
            ScreenUtils.getScreenWidth(mActivity) / 2
        } else {
            super.initDialogWidth()
        }
    }

    override fun initView() {
        knownBtn = rootView.findViewById(loadViewId("btn_known"))
    }

    override fun initData() {
        knownBtn.setOnClickListener {
            onDetached()
        }
        // 3秒后自动关闭
        autoCloseFuture = ThreadPoolController.scheduleTask({
            onDetached()
        }, 3L, TimeUnit.SECONDS)
    }

    /**
     * The timer is cancelled first, so a tap before the three seconds end stops a second close
     * from the scheduled task. The init call is posted to the UI thread because the scheduled task
     * runs on a pool thread.
     */
    override fun onDetached() {
        autoCloseFuture?.let {
            ThreadPoolController.cancelScheduledTask(it)
        }
        runOnUIThread {
            SdkController.scheduleInit()
        }
        super.onDetached()
    }
}
