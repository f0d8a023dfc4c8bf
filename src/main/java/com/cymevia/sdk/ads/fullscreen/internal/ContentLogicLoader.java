/*
 * Requests waterfall content through an APIManager and routes the outcome to one of three listener
 * calls: content to show, no offers, or failure. A single in-progress flag drops overlapping
 * requests until the current one reports back through either the server-result or the failure
 * callback.
 */
package com.cymevia.sdk.ads.fullscreen.internal;

import com.cymevia.general.structure.ContentData;
import com.cymevia.sdk.KPError;
import com.cymevia.sdk.server.APIManager;
import com.cymevia.sdk.server.APIResultCallback;
import com.cymevia.sdk.server.ResultData;

public class ContentLogicLoader {

    /**
     * Set once by the constructor and used by every load.
     */
    APIManager apiManager;
    IOnContentDataReadyCallback mDataReadyCallback;
    /**
     * Cleared only inside the two API callbacks, so if neither is ever invoked, every later
     * loadWaterfall call returns early.
     */
    private boolean mIsLoadContentInProgress;

    public interface IOnContentDataReadyCallback {
        /** Called when content is ready to be shown. */
        void onDataReady(ContentData contentData);

        /** Called when content loading failed. */
        void onLoadContentFailed(KPError error);

        /** Called when content is loaded but has no offers to show. */
        void onNoContentOffers();
    }

    public ContentLogicLoader(
            APIManager apiManager, IOnContentDataReadyCallback callback) {
        this.apiManager = apiManager;
        mDataReadyCallback = callback;
    }

    /** Load next waterfall content; ignored while a load is in progress. */
    public void loadWaterfall(
                              final String widgetType,
                              final String styleId,
                              final String width) {
        // A call made while a request is pending is dropped, not queued, and its arguments never
        // reach the server.
        if (mIsLoadContentInProgress) {
            return;
        }
        mIsLoadContentInProgress = true;
        apiManager.loadWaterfall(
                styleId,
                widgetType,
                width,
                new APIResultCallback<ContentData>() {
                    @Override
                    public void onServerResult(ResultData<?> resultData) {
                        // A result without data counts as a failure, and its response code goes
                        // into the same 10403 error used by onFailed.
                        if (resultData.getData() != null) {
                            final ContentData data = (ContentData) resultData.getData();
                            // Stamps the request's widget type and style onto the data before the
                            // listener receives it.
                            data.setWidgetType(widgetType);
                            data.setStyleID(styleId);
                            if (data.hasContentToShow()) {
                                if (mDataReadyCallback != null) mDataReadyCallback.onDataReady(data);
                            } else {
                                if (mDataReadyCallback != null) {
                                    mDataReadyCallback.onNoContentOffers();
                                }
                            }
                        } else {
                            if (mDataReadyCallback != null)
                                mDataReadyCallback.onLoadContentFailed(
                                        new KPError(
                                                10403,
                                                "Failed with responseCode:" + resultData.getResponseCode()));
                        }
                        // The flag is reset only after the listener returns, so a listener that
                        // calls loadWaterfall from inside onDataReady is ignored because the flag
                        // is still set.
                        mIsLoadContentInProgress = false;
                    }

                    @Override
                    public void onFailed(int responseState) {
                        if (mDataReadyCallback != null)
                            mDataReadyCallback.onLoadContentFailed(
                                    new KPError(
                                            10403, "Failed with responseCode:" + responseState));
                        mIsLoadContentInProgress = false;
                    }
                });
    }
}
