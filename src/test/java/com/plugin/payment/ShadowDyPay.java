// Test-only shadow of Douyin's pay call (the stand-in in stubs/java, billing), named in the @Config
// of the payment tests that need another answer: it answers what the test sets.
package com.plugin.payment;

import android.app.Activity;

import com.ss.android.dypay.api.DyPay;
import com.ss.android.dypay.api.IDyPayResultCallback;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DyPay.class)
public class ShadowDyPay {

    public static volatile Map<String, String> answer = Map.of("code", "1", "msg", "未支付");

    @Implementation
    protected static void pay(Activity activity, String payInfo, IDyPayResultCallback callback) {
        callback.onResult(answer);
    }
}
