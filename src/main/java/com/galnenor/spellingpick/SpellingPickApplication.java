package com.galnenor.spellingpick;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd;
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

import java.util.Date;

/**
 * Keeps one app open ad for the whole process. It tracks the current app activity and tries to
 * show an ad on lifecycle start and on every activity resume.
 */
public class SpellingPickApplication extends Application
        implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private AdPlusAppOpenAdManager adPlusAppOpenAdManager;
    private Activity currentActivity;

    /**
     * Set to true before every show attempt, whether or not an ad is actually available.
     */
    public boolean adPlusAppOpenAdShown = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be registered before any activity starts, or currentActivity stays unset until the
        // next start.
        this.registerActivityLifecycleCallbacks(this);

        // Create the AppOpenAdManager.
        adPlusAppOpenAdManager = new AdPlusAppOpenAdManager();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Load an AppOpen ad.
     */
    public void loadAd(Context context) {
        // Load an ad.
        adPlusAppOpenAdManager.loadAd(context);
    }

    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        adPlusAppOpenAdShown = true;
        adPlusAppOpenAdManager.showAdIfAvailable(currentActivity);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        adPlusAppOpenAdShown = true;
        // Repeated attempts from here and from onActivityResumed are harmless: while an ad is
        // showing, showAdIfAvailable returns early.
        adPlusAppOpenAdManager.showAdIfAvailable(currentActivity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // An ad activity is started when an ad is showing. Updating the currentActivity only
        // when an ad is not showing ensures it is not an ad activity, but an activity from our app.
        if (!adPlusAppOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        adPlusAppOpenAdShown = true;
        // Runs on every resume. While a load is pending or an ad is showing, the call only logs or
        // returns early.
        adPlusAppOpenAdManager.showAdIfAvailable(currentActivity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    private class AdPlusAppOpenAdManager {

        /**
         * Ad Unit
         */

        private static final String AD_UNIT_ID =  "YOUR_AD_UNIT_ID";

        private static final String LOG_TAG = "AppOpenAdManager";

        /**
         * A non-null appOpenAd is a loaded, unshown ad. It is cleared on dismiss or on failure to
         * show, and a new load can only start once it is null or expired.
         */
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        /**
         * Time the ad finished loading, in epoch milliseconds. It stays 0 until the first load,
         * but then appOpenAd is null, so the age check is never reached.
         */
        private long loadTime = 0;

        // Constructor
        public AdPlusAppOpenAdManager() {
        }

        /**
         * Request an ad.
         */
        public void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            // Set before the asynchronous request so that repeat calls return early. Both load
            // callbacks clear it.
            isLoadingAd = true;
            AdLoadCallback<AppOpenAd> loadCallback =
                    new AdLoadCallback<AppOpenAd>() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            Log.d(LOG_TAG, "Ad was loaded.");
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // Taken when loading completes, so the four-hour window counts from
                            // the ad's arrival, not from the request.
                            loadTime = (new Date()).getTime();
                            // Both ending paths clear appOpenAd before calling loadAd. Otherwise
                            // loadAd would still see an available ad and return without loading.
                            appOpenAd.setAdEventCallback(new AppOpenAdEventCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                                    Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: "
                                            + fullScreenContentError.getMessage());

                                    // Set the ad reference to null so you don't show the ad a second time.
                                    appOpenAd = null;
                                    isShowingAd = false;

                                    if (GoogleMobileAdsConsentManager.getInstance(SpellingPickApplication.this)
                                            .canRequestAds()) {
                                        loadAd(SpellingPickApplication.this);
                                    }
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    appOpenAd = null;
                                    isShowingAd = false;

                                    Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");

                                    if (GoogleMobileAdsConsentManager.getInstance(SpellingPickApplication.this)
                                            .canRequestAds()) {
                                        loadAd(SpellingPickApplication.this);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // appOpenAd is left unchanged and no retry happens here; the next show
                            // attempt starts a new load.
                            Log.d(LOG_TAG, loadAdError.getMessage());
                            isLoadingAd = false;
                        }
                    };
            AdRequest request = new AdRequest.Builder(AD_UNIT_ID).build();
            AppOpenAd.load(request, loadCallback);
        }

        /**
         * Check if the ad was loaded less than the given number of hours ago.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            // Example: numHours 4 gives 14,400,000 ms. An ad loaded 3h59m ago passes, while one
            // exactly 4h old fails because the test is strictly less-than.
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /**
         * Check if ad exists and can be shown.
         */
        private boolean isAdAvailable() {
            // A loaded ad is treated as expired four hours after loading.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /**
         * Show the ad if one isn't already showing.
         */
        private boolean showAdIfAvailable(@NonNull final Activity activity) {
            // Only show ad if there is not already an app open ad currently showing
            // and an ad is available.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                // Returns true both when an ad is already showing and when one is shown now, so
                // callers cannot tell the two apart.
                return true;
            }

            // If the app open ad is not available yet, load the ad.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                // The load runs in the background and this call still returns false, so the new ad
                // can only appear on a later call.
                if (GoogleMobileAdsConsentManager.getInstance(activity).canRequestAds()) {
                    loadAd(currentActivity);
                }
                return false;
            }
            Log.d(LOG_TAG, "Will show ad.");
            // Set before show() so that onActivityStarted for the ad's own activity does not
            // replace currentActivity.
            isShowingAd = true;
            appOpenAd.show(activity);
            return true;
        }
    }

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
