/*
 * Stand-in for ByteDance's conversion SDK (com.bytedance.ads.convert; an ad-attribution service that
 * no registry serves): only the members the project calls. It sends nothing; see BDConvert.
 */
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the config, and keeps each event it is given (its name and values, the launch event with
 * the OAID and Android ID that the config's callbacks give) in a list in memory instead of sending
 * it; the config's lifecycle callback hears of init and of each event. Events before init fail.
 */
public final class BDConvert {

    private static final String TAG = "BDConvert-StandIn";

    private static BDConvertConfig config = new BDConvertConfig();
    private static boolean initialized;
    private static final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());

    private BDConvert() {
    }

    public static void init(Context context, BDConvertConfig newConfig) {
        config = newConfig;
        initialized = true;
        log("init");
        BDConvertLifecycleCallback callback = newConfig.getLifecycleCallback();
        if (callback != null) callback.onInitSuccess();
        if (newConfig.getAutoSendLaunchEvent()) sendLaunchEvent(context);
    }

    public static BDConvertConfig getConfig() {
        return config;
    }

    public static void setConfig(BDConvertConfig newConfig) {
        config = newConfig;
    }

    public static void sendLaunchEvent(Context context) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("oaid", config.getCustomOaidCallback() == null ? "" : config.getCustomOaidCallback().getOaid());
        values.put("android_id", config.getCustomAndroidIDCallback() == null ? "" : config.getCustomAndroidIDCallback().getAndroidId());
        send("launch", values);
    }

    /** The events taken so far, oldest first: each a map with "event" and its values. */
    public static List<Map<String, Object>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Called by ConvertReportHelper and sendLaunchEvent. */
    public static void send(String eventName, Map<String, Object> values) {
        BDConvertLifecycleCallback callback = config.getLifecycleCallback();
        String requestId = UUID.randomUUID().toString();
        if (!initialized) {
            log("event " + eventName + " dropped: not initialized");
            if (callback != null) callback.onEventSendFailure(eventName, -1, requestId, new IllegalStateException("not initialized"));
            return;
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", eventName);
        event.putAll(values);
        events.add(event);
        log("event " + event);
        if (callback != null) callback.onEventSendSuccess(eventName, requestId);
    }

    private static void log(String message) {
        if (config.getEnableLog()) Log.i(TAG, message);
    }
}
