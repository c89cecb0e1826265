// Test-only shadow of the Torvovio SDK's AliPayRunnable, named in the @Config of the test that needs
// another answer from Alipay: Alipay's PayTask (com.alipay.sdk:alipaysdk-android, a billing
// service) can't be shadowed itself, as Robolectric fails to instrument it, so here the runnable
// hands the pay page the answer that the test sets (unpaid, the user cancelled, until then) in
// place of PayTask's, and keeps the order strings.
package com.plugin.payment;

import android.os.Message;

import com.torvovio.mixin.payment.AliPayRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(AliPayRunnable.class)
public class ShadowAliPayRunnable {

    public static volatile Map<String, String> answer = Map.of("resultStatus", "6001", "result", "", "memo", "用户中途取消");

    /** The order strings handed to Alipay, oldest first. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<>());

    @RealObject
    private AliPayRunnable runnable;

    @Implementation
    protected void run() {
        orders.add(runnable.orderInfo);
        runnable.activity.resultHandler.sendMessage(Message.obtain(null, 1, answer));
    }
}
