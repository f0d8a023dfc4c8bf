package com.google.android.libraries.ads.mobile.sdk.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's initialization settings: the app id they are built for.
 */
public final class InitializationConfig {

    private final String applicationId;

    private InitializationConfig(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Builds an InitializationConfig for one app id.
     */
    public static final class Builder {

        private final String applicationId;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public InitializationConfig build() {
            return new InitializationConfig(applicationId);
        }
    }
}
