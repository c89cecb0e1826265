/*
 * Builds the dialog entirely in code: a centered vertical panel on a translucent black background
 * inside a transparent window. setMessage changes only the text, so one dialog can be reused with
 * different messages before each show.
 */
package com.torvovio.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvovio.view.LoadingStyle;

/**
 * 等待弹窗：转圈加一行文字，点击外部和返回键不关闭
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context, LoadingStyle style) {
        super(context);
        // Must come before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp in pixels; e.g. density 2.0 gives 40 px padding and 20 px above the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // ARGB: black at alpha 0xCC, about 80% opaque.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        ProgressBar progressBar = new ProgressBar(context);
        // Only SPIN_INDETERMINATE makes the bar indeterminate; other styles get a determinate bar
        // that nothing here advances.
        progressBar.setIndeterminate(style == LoadingStyle.SPIN_INDETERMINATE);
        layout.addView(progressBar);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, padding / 2, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        Window window = getWindow();
        // The transparent window background leaves the dark panel as the only visible shape.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
