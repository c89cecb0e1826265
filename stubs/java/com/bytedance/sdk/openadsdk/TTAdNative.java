// Stand-in for the CSJ (Pangle/GroMore) ad SDK, com.bytedance.sdk.openadsdk, which no registry
// serves: only the members the merge SDK's CsjAdvertise calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
