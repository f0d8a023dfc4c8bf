package com.google.android.libraries.ads.mobile.sdk.banner;

/**
 * Stand-in for the Google Mobile Ads SDK's banner event callback; each event is optional.
 */
public interface BannerAdEventCallback {

    default void onAdClicked() {
    }

    default void onAdImpression() {
    }
}
