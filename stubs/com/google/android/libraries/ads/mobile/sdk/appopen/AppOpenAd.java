package com.google.android.libraries.ads.mobile.sdk.appopen;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's app open ad. Every load succeeds at once on the calling
 * thread with a new ad; show() reports the ad shown and then closed at once.
 */
public final class AppOpenAd {

    private AppOpenAdEventCallback adEventCallback = new AppOpenAdEventCallback() { };

    private AppOpenAd() {
    }

    public static void load(AdRequest request, AdLoadCallback<AppOpenAd> callback) {
        callback.onAdLoaded(new AppOpenAd());
    }

    public void setAdEventCallback(AppOpenAdEventCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    public void show(Activity activity) {
        adEventCallback.onAdShowedFullScreenContent();
        adEventCallback.onAdDismissedFullScreenContent();
    }
}
