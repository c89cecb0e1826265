/*
 * Runs on a Timer thread and sends a what=1 Message to the activity's handler unless jumping is
 * set.
 */
package com.torvovio.mixin.payment;

import android.os.Message;

import com.torvovio.core.activity.WeChatH5Activity;

import java.util.TimerTask;

public class WeChatTimeoutTask extends TimerTask {
  public final WeChatH5Activity activity;
  public WeChatTimeoutTask(WeChatH5Activity weChatH5Activity){
    this.activity = weChatH5Activity;
  }
  @Override
  public void run() {
    if (!this.activity.jumping) {
      Message msg = new Message();
      msg.what = 1;
      // The handler is used without a null check, so it must be set before the timer fires.
      this.activity.handler.sendMessage(msg);
    }
  }
}
