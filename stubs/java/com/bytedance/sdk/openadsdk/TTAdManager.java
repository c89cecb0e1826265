// Stand-in for the CSJ (Pangle/GroMore) ad SDK, com.bytedance.sdk.openadsdk, which no registry
// serves: only the members the merge SDK's CsjAdvertise calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    /** Loads answer on the main thread: an error before start or without a code id, else the ad. */
    public TTAdNative createAdNative(Context context) {
        return (slot, listener) -> new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isStarted()) {
                listener.onError(4001, "TTAdSdk is not started");
            } else if (slot.codeId == null || slot.codeId.isEmpty()) {
                listener.onError(40006, "code id is empty");
            } else {
                TTRewardVideoAd ad = new TTRewardVideoAd(slot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
