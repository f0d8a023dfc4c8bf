package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Stand-in for the Google Mobile Ads SDK's callback that receives a loaded ad or the load error.
 */
public interface AdLoadCallback<T> {

    void onAdLoaded(T ad);

    void onAdFailedToLoad(LoadAdError loadAdError);
}
