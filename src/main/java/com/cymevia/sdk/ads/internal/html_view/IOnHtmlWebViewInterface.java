package com.cymevia.sdk.ads.internal.html_view;

import com.cymevia.sdk.KPError;

/**
 * Hears an ad's page: the web view's own page-finished and error, and what the page reports
 * through HtmlViewWrapper's JavaScript interface. Called on the main thread. Every method does
 * nothing by default; override the ones needed.
 */
public abstract class IOnHtmlWebViewInterface {

    /** The page has finished loading. */
    public void onHtmlFinishedLoading() {
    }

    /** The page could not be loaded. */
    public void onErrorReceived(String message) {
    }

    /** The page is ready to be given its content. */
    public void onViewReady() {
    }

    /** The ad has loaded and can be shown; backButtonDisabled asks that back be ignored. */
    public void onAdLoaded(boolean backButtonDisabled) {
    }

    /** The ad failed to load. */
    public void onAdFailedToLoad(KPError error) {
    }

    /** The ad has started playing. */
    public void onAdStarted() {
    }

    /** The ad failed to start playing. */
    public void onAdFailedToStart(int errorCode, String errorMessage) {
    }

    /** The ad has made an impression. */
    public void onAdImpression() {
    }

    /** The user has earned the reward of a rewarded ad. */
    public void onRewarded() {
    }

    /** The ad asks to be closed. */
    public void onClose() {
    }
}
