package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's rewarded ad. Every load succeeds at once on the calling
 * thread with a new ad; show() reports the ad shown, the reward earned and the ad closed, at once.
 */
public final class RewardedAd {

    /**
     * The reward that every stand-in rewarded ad grants.
     */
    private static final int REWARD_AMOUNT = 10;

    private RewardedAdEventCallback adEventCallback = new RewardedAdEventCallback() { };

    private RewardedAd() {
    }

    public static void load(AdRequest request, AdLoadCallback<RewardedAd> callback) {
        callback.onAdLoaded(new RewardedAd());
    }

    public void setAdEventCallback(RewardedAdEventCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        adEventCallback.onAdShowedFullScreenContent();
        onUserEarnedRewardListener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT));
        adEventCallback.onAdDismissedFullScreenContent();
    }
}
