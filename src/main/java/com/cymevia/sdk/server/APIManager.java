package com.cymevia.sdk.server;

import com.cymevia.general.structure.ContentData;

/**
 * The SDK's link to its ad server. The SDK's caller hands in an implementation; the SDK only asks
 * through it and hears the answer on the given callback.
 */
public interface APIManager {

    /**
     * Asks the server for the waterfall of a widget.
     *
     * @param styleId    the style that the content is requested for
     * @param widgetType the widget type's string value (see WidgetType)
     * @param width      the width that the widget requests ("0" or "1" for full-screen ads)
     * @param callback   told once: the server's result, or the failure's response state
     */
    void loadWaterfall(String styleId, String widgetType, String width, APIResultCallback<ContentData> callback);
}
