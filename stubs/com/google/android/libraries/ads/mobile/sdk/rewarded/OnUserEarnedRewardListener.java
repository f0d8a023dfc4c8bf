package com.google.android.libraries.ads.mobile.sdk.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK's listener told when the user earns a rewarded ad's reward.
 */
public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
