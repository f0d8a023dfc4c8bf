package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial event callback; each event is optional.
 */
public interface InterstitialAdEventCallback {

    default void onAdShowedFullScreenContent() {
    }

    default void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
    }

    default void onAdDismissedFullScreenContent() {
    }
}
