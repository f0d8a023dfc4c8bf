package com.cymevia.sdk.omid;

/**
 * One Open Measurement session, started when the ad's page has loaded and finished when the ad
 * ends.
 */
public interface OMSessionAdapter {

    void start();

    void finish();
}
