// Stand-in for Douyin's pay SDK (billing, not served by any registry): the pay call. There is no
// Douyin app or cashier here, so every order answers unpaid ("code" 1: the user left without
// paying). Result codes: 0 paid, 1 not paid, 2 failed, 3 result pending.
package com.ss.android.dypay.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class DyPay {

    private DyPay() {
    }

    /** Pays the order that payInfo describes and reports the outcome to callback. */
    public static void pay(Activity activity, String payInfo, IDyPayResultCallback callback) {
        Map<String, String> result = new HashMap<>();
        result.put("code", "1");
        result.put("msg", "未支付");
        callback.onResult(result);
    }
}
