package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view, placed by layouts. Every load succeeds at
 * once on the calling thread with a new banner ad, which the view holds until destroyed.
 */
public class AdView extends FrameLayout {

    private BannerAd bannerAd;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        bannerAd = new BannerAd();
        callback.onAdLoaded(bannerAd);
    }

    public void destroy() {
        bannerAd = null;
    }
}
