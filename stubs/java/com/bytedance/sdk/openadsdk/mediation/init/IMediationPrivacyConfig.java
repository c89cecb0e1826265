// Stand-in for the CSJ (Pangle/GroMore) ad SDK, com.bytedance.sdk.openadsdk, which no registry
// serves: only the members the merge SDK's CsjAdvertise calls.
package com.bytedance.sdk.openadsdk.mediation.init;

public interface IMediationPrivacyConfig {

    boolean isLimitPersonalAds();

    boolean isProgrammaticRecommend();
}
