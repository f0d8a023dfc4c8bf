package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;

import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK (next generation) entry point. Initialization has nothing
 * to set up here: it completes at once on the calling thread.
 */
public final class MobileAds {

    private static final String VERSION = "0.0.0-stand-in";

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationConfig config,
            OnAdapterInitializationCompleteListener listener) {
        listener.onAdapterInitializationComplete(new InitializationStatus());
    }

    public static String getVersion() {
        return VERSION;
    }
}
