package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Google Mobile Ads SDK's banner size, in dp.
 */
public final class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored adaptive banner of the given width: 15% of the screen height, kept between
     * 50 dp and 90 dp.
     */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int height = Math.max(50, Math.min(90, screenHeightDp * 15 / 100));
        return new AdSize(width, height);
    }
}
