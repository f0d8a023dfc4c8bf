package com.google.android.libraries.ads.mobile.sdk.banner;

/**
 * Stand-in for the Google Mobile Ads SDK's loaded banner ad. The stand-in banner shows nothing, so
 * it reports no events.
 */
public final class BannerAd {

    private BannerAdEventCallback adEventCallback;

    BannerAd() {
    }

    public void setAdEventCallback(BannerAdEventCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }
}
