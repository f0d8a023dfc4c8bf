package com.cymevia.sdk.ads.internal.uniqueplacement;

/**
 * Told by the placement's full-screen activity when it finishes.
 */
public interface UniqueInterstitialListener {

    void onInterstitialClose();
}
