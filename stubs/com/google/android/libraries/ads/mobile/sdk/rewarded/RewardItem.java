package com.google.android.libraries.ads.mobile.sdk.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK's reward that a rewarded ad grants.
 */
public final class RewardItem {

    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
