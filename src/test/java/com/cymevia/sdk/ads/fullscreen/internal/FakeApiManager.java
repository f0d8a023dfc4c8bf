package com.cymevia.sdk.ads.fullscreen.internal;

import com.cymevia.general.structure.ContentData;
import com.cymevia.sdk.server.APIManager;
import com.cymevia.sdk.server.APIResultCallback;
import com.cymevia.sdk.server.ResultData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server link that the SDK's caller hands in, as a test double: it keeps each waterfall
 * request ("styleId|widgetType|width") and its callback, and answers when the test says.
 */
class FakeApiManager implements APIManager {

    final List<String> requests = new ArrayList<>();
    APIResultCallback<ContentData> callback;

    @Override
    public void loadWaterfall(String styleId, String widgetType, String width, APIResultCallback<ContentData> callback) {
        requests.add(styleId + "|" + widgetType + "|" + width);
        this.callback = callback;
    }

    /** Answers the last request with the waterfall response's JSON. */
    void answer(String json) throws Exception {
        callback.onServerResult(new ResultData<>(200, new ContentData(new JSONObject(json))));
    }
}
