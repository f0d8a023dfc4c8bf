package com.google.android.libraries.ads.mobile.sdk.banner;

/**
 * Stand-in for the Google Mobile Ads SDK's request for a banner of one ad unit and size.
 */
public final class BannerAdRequest {

    private final String adUnitId;
    private final AdSize adSize;

    private BannerAdRequest(String adUnitId, AdSize adSize) {
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    /**
     * Builds a BannerAdRequest for one ad unit and size.
     */
    public static final class Builder {

        private final String adUnitId;
        private final AdSize adSize;

        public Builder(String adUnitId, AdSize adSize) {
            this.adUnitId = adUnitId;
            this.adSize = adSize;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(adUnitId, adSize);
        }
    }
}
