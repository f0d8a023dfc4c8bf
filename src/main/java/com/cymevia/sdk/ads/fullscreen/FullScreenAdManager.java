package com.cymevia.sdk.ads.fullscreen;

/**
 * The SDK's full-screen ads. Its tag names the full-screen ads' log lines and their stored server
 * properties.
 */
public class FullScreenAdManager {

    public static final String TAG = "FullScreenAdManager";
}
