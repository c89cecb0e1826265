// Stand-in for the CSJ (Pangle/GroMore) ad SDK, com.bytedance.sdk.openadsdk, which no registry
// serves: only the members the merge SDK's CsjAdvertise calls. Holds the app id that start needs.
package com.bytedance.sdk.openadsdk;

/**
 * Builds a config that keeps only the app id, which starts empty; the other builder setters drop
 * their argument, unlike the real SDK, which applies them.
 */
public class TTAdConfig {

    final String appId;

    TTAdConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        private String appId = "";

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public Builder themeStatus(int themeStatus) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder customController(TTCustomController customController) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
