package com.cymevia.sdk.ads;

/**
 * The kind of full-screen ad to load: a plain interstitial or a rewarded one.
 */
public enum AdType {
    Interstitial,
    Rewarded
}
