package com.cymevia.sdk.ads.internal.uniqueplacement;

import com.cymevia.sdk.ads.internal.html_view.HtmlViewWrapper;

import java.util.HashMap;
import java.util.UUID;

/**
 * One full-screen placement: a unique id, and the placement's ad view and close listener. Each
 * placement is kept in a small registry under its id, from its creation until destroy(), so that
 * the full-screen activity, which gets only the id, can find them.
 */
public class UniquePlacementHelper {

    private static final HashMap<String, UniquePlacementHelper> sPlacements = new HashMap<>();

    private final String mUniqueId;
    private UniqueInterstitialListener mInternalInterstitialListener;
    private HtmlViewWrapper mHtmlView;

    public UniquePlacementHelper() {
        mUniqueId = UUID.randomUUID().toString();
        synchronized (sPlacements) {
            sPlacements.put(mUniqueId, this);
        }
    }

    /**
     * @return the registered placement with this id, or null when there is none
     */
    public static UniquePlacementHelper getPlacement(String uniqueId) {
        synchronized (sPlacements) {
            return sPlacements.get(uniqueId);
        }
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setInternalInterstitialListener(UniqueInterstitialListener listener) {
        mInternalInterstitialListener = listener;
    }

    public UniqueInterstitialListener getInternalInterstitialListener() {
        return mInternalInterstitialListener;
    }

    public void setHtmlView(HtmlViewWrapper htmlView) {
        mHtmlView = htmlView;
    }

    public HtmlViewWrapper getHtmlView() {
        return mHtmlView;
    }

    /**
     * Takes the placement out of the registry and lets go of its view and listener.
     */
    public void destroy() {
        synchronized (sPlacements) {
            sPlacements.remove(mUniqueId);
        }
        mInternalInterstitialListener = null;
        mHtmlView = null;
    }
}
