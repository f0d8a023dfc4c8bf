package com.cymevia.sdk.ads.internal.html_view;

import android.content.Context;

import com.cymevia.sdk.ads.internal.uniqueplacement.UniquePlacementHelper;
import com.cymevia.sdk.server.APIManager;

/**
 * Makes the SDK's ad views.
 */
public class HtmlManager {

    /**
     * Makes a new full-screen ad view and registers it with its placement, where the full-screen
     * activity finds it. The view itself does not call the server, so apiManager is not used
     * here.
     */
    public static HtmlViewWrapper initIntrstDefaultHtmlView(Context context, String placementId, APIManager apiManager) {
        HtmlViewWrapper htmlView = new HtmlViewWrapper(context);
        UniquePlacementHelper placement = UniquePlacementHelper.getPlacement(placementId);
        if (placement != null) {
            placement.setHtmlView(htmlView);
        }
        return htmlView;
    }
}
