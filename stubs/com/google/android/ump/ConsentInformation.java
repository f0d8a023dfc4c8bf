package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for the User Messaging Platform's consent information. Its update succeeds at once on
 * the calling thread and finds that no consent is needed but privacy options are required; until
 * then the status is unknown and ads may not be requested.
 */
public final class ConsentInformation {

    private boolean updated;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
            OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
        updated = true;
        onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return updated;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return updated ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
    }

    /**
     * Whether the app must offer the user a way to change their privacy choices.
     */
    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN,
        REQUIRED
    }

    /**
     * Told when a consent information update succeeds.
     */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /**
     * Told when a consent information update fails.
     */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
