package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

/**
 * Stand-in for the Google Mobile Ads SDK's rewarded ad event callback; each event is optional.
 */
public interface RewardedAdEventCallback {

    default void onAdShowedFullScreenContent() {
    }

    default void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
    }

    default void onAdDismissedFullScreenContent() {
    }
}
