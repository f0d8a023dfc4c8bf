package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Stand-in for the Google Mobile Ads SDK's error that an ad failed to load with. The stand-in's
 * loads always succeed, so it never reports one.
 */
public final class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
