package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Stand-in for the Google Mobile Ads SDK's request for a full-screen ad of one ad unit.
 */
public class AdRequest {

    private final String adUnitId;

    private AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Builds an AdRequest for one ad unit.
     */
    public static final class Builder {

        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequest build() {
            return new AdRequest(adUnitId);
        }
    }
}
