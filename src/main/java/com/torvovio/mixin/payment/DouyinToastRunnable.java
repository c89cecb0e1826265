package com.torvovio.mixin.payment;

import android.widget.Toast;

import com.torvovio.core.activity.DouyinH5Activity;

public class DouyinToastRunnable implements Runnable {
  public final DouyinH5Activity activity;
  public final String message;
  public DouyinToastRunnable(DouyinH5Activity douyinH5Activity, String msg){
    this.activity = douyinH5Activity;
    this.message = msg;
  }
  @Override
  public void run() {
    // Toasts must be shown from a thread with a Looper, usually the UI thread.
    Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
  }
}
