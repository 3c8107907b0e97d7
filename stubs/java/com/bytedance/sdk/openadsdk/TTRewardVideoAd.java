// Stand-in for the ad SDK's TTRewardVideoAd: "playing" runs show, complete, reward and close at once, with no UI (not the vendor's code).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private static final int REWARD_AMOUNT = 1;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
        void onSkippedVideo();
        void onRewardArrived(boolean rewardVerify, int rewardAmount, Bundle extraInfo);
    }

    TTRewardVideoAd() {}

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity) {
        if (listener == null) return;
        listener.onAdShow();
        listener.onVideoComplete();
        // Always verified, amount 1, no name; the real SDK reports the ad unit's configured reward
        // and can fail verification.
        listener.onRewardVerify(true, REWARD_AMOUNT, "", 0, "");
        listener.onRewardArrived(true, REWARD_AMOUNT, new Bundle());
        listener.onAdClose();
    }
}
