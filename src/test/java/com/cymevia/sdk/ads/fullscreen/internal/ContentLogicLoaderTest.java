/*
 * Checks ContentLogicLoader against FakeApiManager, which records each request and keeps its
 * callback so a test can answer with JSON, a ResultData or a failure. Each result is logged as one
 * line in results.
 */
package com.cymevia.sdk.ads.fullscreen.internal;

import static org.junit.Assert.assertEquals;

import com.cymevia.general.structure.ContentData;
import com.cymevia.sdk.KPError;
import com.cymevia.sdk.server.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentLogicLoaderTest {

    private final FakeApiManager api = new FakeApiManager();
    private final List<String> results = new ArrayList<>();
    private final ContentLogicLoader loader = new ContentLogicLoader(api, new ContentLogicLoader.IOnContentDataReadyCallback() {
        @Override
        public void onDataReady(ContentData contentData) {
            results.add("ready " + contentData.getContentDataItems().size());
        }

        @Override
        public void onLoadContentFailed(KPError error) {
            results.add("failed " + error.getCode());
        }

        @Override
        public void onNoContentOffers() {
            results.add("no offers");
        }
    });

    @Test
    public void loadWaterfall_asksTheServerAndReportsItsData() throws Exception {
        // The loader's arguments arrive at the server as "10|interstitial|0".
        loader.loadWaterfall("interstitial", "10", "0");
        assertEquals(List.of("10|interstitial|0"), api.requests);

        api.answer("{has_content_to_show: true, items: [{html_url: 'https://ads.test/a'}, {}]}");
        // Both items count, including the empty {}.
        assertEquals(List.of("ready 2"), results);
    }

    @Test
    public void oneRequestAtATime_eachEndingWithOneResult() throws Exception {
        loader.loadWaterfall("interstitial", "10", "0");
        loader.loadWaterfall("interstitial", "10", "0");
        // The second call is dropped while the first is still waiting.
        assertEquals("dropped while in progress", 1, api.requests.size());

        // A 500 answer with null data is reported as failed 10403.
        api.callback.onServerResult(new ResultData<>(500, null));
        loader.loadWaterfall("interstitial", "10", "0");
        // has_content_to_show false is reported as no offers.
        api.answer("{has_content_to_show: false}");
        loader.loadWaterfall("interstitial", "10", "0");
        // A failed request is also reported as 10403, whatever the response state.
        api.callback.onFailed(404);
        loader.loadWaterfall("interstitial", "10", "0");

        assertEquals(List.of("failed 10403", "no offers", "failed 10403"), results);
        // Four requests were made: the first call, and one after each of the three results.
        assertEquals("each result ends the request", 4, api.requests.size());
    }
}
