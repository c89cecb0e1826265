// Stand-in for the CSJ (Pangle/GroMore) ad SDK, com.bytedance.sdk.openadsdk, which no registry
// serves: only the members the merge SDK's CsjAdvertise calls. init keeps the config; start reports
// success once an app id is set, else failure; the ad manager serves stand-in reward videos.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig sConfig;
    private static boolean sStarted;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        sStarted = false;
    }

    public static void start(Callback callback) {
        if (sConfig == null || sConfig.appId.isEmpty()) {
            callback.fail(4000, "TTAdSdk is not initialised with an app id");
            return;
        }
        sStarted = true;
        callback.success();
    }

    static boolean isStarted() {
        return sStarted;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
