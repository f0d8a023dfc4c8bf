package com.google.android.libraries.ads.mobile.sdk.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's listener told when initialization completes.
 */
public interface OnAdapterInitializationCompleteListener {

    void onAdapterInitializationComplete(InitializationStatus initializationStatus);
}
