package com.google.firebase.analytics;

/**
 * Stand-in for Firebase Analytics: only the type, which the app declares but never calls.
 */
public final class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }
}
