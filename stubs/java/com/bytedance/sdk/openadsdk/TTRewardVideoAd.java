// Stand-in for the CSJ (Pangle/GroMore) ad SDK, com.bytedance.sdk.openadsdk, which no registry
// serves: only the members the merge SDK's CsjAdvertise calls. Showing opens a plain dialog in place
// of the video: the video counts as played at once (show, complete, reward), and closing the dialog
// closes the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError();

        void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private static final String REWARD_NAME = "stand-in reward";
    private static final int REWARD_AMOUNT = 1;

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        activity.runOnUiThread(() -> {
            new AlertDialog.Builder(activity)
                    .setTitle("Reward video (stand-in)")
                    .setMessage("Ad " + slot.codeId + " played. Reward: " + REWARD_AMOUNT + " x " + REWARD_NAME)
                    .setCancelable(false)
                    .setPositiveButton("Close", (dialog, which) -> {
                        if (listener != null) listener.onAdClose();
                    })
                    .show();
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, null);
            Bundle extra = new Bundle();
            extra.putString("reward_extra_key_reward_name", REWARD_NAME);
            extra.putInt("reward_extra_key_reward_amount", REWARD_AMOUNT);
            extra.putFloat("reward_extra_key_reward_propose", 1f);
            listener.onRewardArrived(true, 0, extra);
        });
    }
}
