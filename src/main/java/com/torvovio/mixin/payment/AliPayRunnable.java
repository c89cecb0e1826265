/*
 * Runs a PayTask payment for the order string and passes the result map to the activity's
 * resultHandler as a what=1 Message.
 */
package com.torvovio.mixin.payment;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.torvovio.core.activity.AliPaySDKActivity;

import java.util.Map;

public class AliPayRunnable implements Runnable {
  public final AliPaySDKActivity activity;
  public final String orderInfo;

  public AliPayRunnable(AliPaySDKActivity activity, String orderInfo) {
    this.activity = activity;
    this.orderInfo = orderInfo;
  }

  @Override
  public void run() {
    PayTask alipay = new PayTask(this.activity);
    // payV2 returns the result map directly, so this must run off the thread that handles the
    // result message.
    Map<String, String> result = alipay.payV2(this.orderInfo,true);
    Log.i("支付宝SDK支付结果：", result.toString());
    Message msg = new Message();
    msg.what = 1;
    msg.obj = result;
    this.activity.resultHandler.sendMessage(msg);
  }
}
