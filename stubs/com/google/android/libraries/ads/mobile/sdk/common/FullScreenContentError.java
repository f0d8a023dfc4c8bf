package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Stand-in for the Google Mobile Ads SDK's error that a full-screen ad failed to show with. The
 * stand-in's ads always show, so it never reports one.
 */
public final class FullScreenContentError {

    private final String message;

    public FullScreenContentError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
