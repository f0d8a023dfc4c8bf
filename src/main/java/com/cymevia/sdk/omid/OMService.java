package com.cymevia.sdk.omid;

import android.webkit.WebView;

/**
 * Open Measurement, handed in by the SDK's caller: opens a measurement session for an ad's web
 * view.
 */
public interface OMService {

    /** Creates a session measuring the given web view, or returns null when none can be made. */
    OMSessionAdapter createSession(WebView webView);
}
