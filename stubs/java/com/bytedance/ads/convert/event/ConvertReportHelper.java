/*
 * Stand-in for ByteDance's conversion SDK (com.bytedance.ads.convert; an ad-attribution service that
 * no registry serves): only the members the project calls. It sends nothing; see BDConvert.
 */
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

import java.util.LinkedHashMap;
import java.util.Map;

/** The conversion events; each goes to BDConvert with its values. */
public final class ConvertReportHelper {

    private ConvertReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("method", method);
        values.put("is_success", isSuccess);
        BDConvert.send("register", values);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("content_type", type);
        values.put("content_name", name);
        values.put("content_id", id);
        values.put("content_num", num);
        values.put("payment_channel", channel);
        values.put("currency", currency);
        values.put("is_success", isSuccess);
        values.put("currency_amount", amount);
        BDConvert.send("purchase", values);
    }
}
