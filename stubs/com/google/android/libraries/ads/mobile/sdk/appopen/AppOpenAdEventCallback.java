package com.google.android.libraries.ads.mobile.sdk.appopen;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

/**
 * Stand-in for the Google Mobile Ads SDK's app open ad event callback; each event is optional.
 */
public interface AppOpenAdEventCallback {

    default void onAdShowedFullScreenContent() {
    }

    default void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
    }

    default void onAdDismissedFullScreenContent() {
    }
}
