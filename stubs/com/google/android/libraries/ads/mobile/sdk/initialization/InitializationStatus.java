package com.google.android.libraries.ads.mobile.sdk.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's initialization status; the stand-in has no mediation
 * adapters to report on.
 */
public final class InitializationStatus {
}
