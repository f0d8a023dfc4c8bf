package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's consent form; only its dismissal listener is used.
 */
public interface ConsentForm {

    /**
     * Told when a consent or privacy options form closes, with the error that closed it or null.
     */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
