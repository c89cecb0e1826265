/*
 * Receives the payment result from the SDK callback and forwards the map to the activity's
 * resultHandler as a what=1 Message.
 */
package com.torvovio.mixin.payment;

import android.os.Message;

import com.ss.android.dypay.api.IDyPayResultCallback;
import com.torvovio.core.activity.DouyinSDKActivity;
import com.torvovio.utils.log.Logger;

import java.util.Map;

public class DouyinPayCallback implements IDyPayResultCallback {
  public final DouyinSDKActivity activity;
  public DouyinPayCallback(DouyinSDKActivity douyinSDKActivity){
    this.activity = douyinSDKActivity;
  }
  @Override
  public void onResult(Map<String, String> result) {
    Logger.info("抖音SDK支付回调：", result.toString());
    Message msg = new Message();
    msg.what = 1;
    msg.obj = result;
    // The handler then processes the result on its own Looper thread rather than the callback's
    // thread.
    this.activity.resultHandler.sendMessage(msg);
  }
}
