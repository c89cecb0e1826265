/*
 * Runs on a Timer thread and, unless the activity has set jumping, sends a what=1 Message to its
 * handler.
 */
package com.torvovio.mixin.payment;

import android.os.Handler;
import android.os.Message;

import com.torvovio.core.activity.DouyinH5Activity;

import java.util.TimerTask;

public class DouyinTimeoutTask extends TimerTask {
  public final DouyinH5Activity activity;
  public DouyinTimeoutTask(DouyinH5Activity douyinH5Activity){
    this.activity = douyinH5Activity;
  }
  @Override
  public void run() {
    if (!this.activity.jumping) {
      Message msg = new Message();
      msg.what = 1;
      Handler handler = this.activity.handler;
      // The handler may be absent, in which case the timeout is dropped.
      if(handler!=null){
        handler.sendMessage(msg);
      }
    }
  }
}
