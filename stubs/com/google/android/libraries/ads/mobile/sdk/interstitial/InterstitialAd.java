package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial ad. Every load succeeds at once on the
 * calling thread with a new ad; show() reports the ad shown and then closed at once.
 */
public final class InterstitialAd {

    private InterstitialAdEventCallback adEventCallback = new InterstitialAdEventCallback() { };

    private InterstitialAd() {
    }

    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void setAdEventCallback(InterstitialAdEventCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    public void show(Activity activity) {
        adEventCallback.onAdShowedFullScreenContent();
        adEventCallback.onAdDismissedFullScreenContent();
    }
}
