/*
 * Robolectric tests that drive IntrstWrapper from a waterfall request through page loading, READY,
 * showing in CymeViaActivity and closing, with the Open Measurement session logged along the way.
 * The test registers itself on the default EventBus and records every EventMessage, so assertions
 * compare the order of message types. FakeApiManager records each waterfall request and answers it
 * only when a test calls answer(). The page's own calls are played through the JavaScript
 * interface object the wrapper adds to its WebView, with the main looper idled before each
 * assertion. tearDown destroys every wrapper built by newWrapper and clears the stored config
 * properties the tests write.
 */
package com.cymevia.sdk.ads.fullscreen.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cymevia.general.EventMessage;
import com.cymevia.general.EventMessage.MessageType;
import com.cymevia.general.WidgetType;
import com.cymevia.general.database.ServerConfigStorage;
import com.cymevia.sdk.ads.AdType;
import com.cymevia.sdk.ads.fullscreen.CymeViaActivity;
import com.cymevia.sdk.ads.fullscreen.FullScreenAdManager;
import com.cymevia.sdk.ads.internal.html_view.HtmlViewWrapper;
import com.cymevia.sdk.omid.OMService;
import com.cymevia.sdk.omid.OMSessionAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntrstWrapperTest {

    private static final String INTERSTITIAL = WidgetType.WIDGET_TYPE_INTERSTITIAL.getStringValue();
    /**
     * A waterfall answer holding keys and two items; org.json accepts the unquoted keys and single
     * quotes, and the items let a failed first item fall through to the second.
     */
    private static final String TWO_ITEMS = "{has_content_to_show: true, keys: {k: 1},"
            + " items: [{html_url: 'https://ads.test/a'}, {html_url: 'https://ads.test/b'}]}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FakeApiManager api = new FakeApiManager();
    private final List<String> om = new ArrayList<>();
    /**
     * Each session the wrapper opens for a web view logs "start" and "finish" into om, so tests
     * can check the order of sessions across loads and closes.
     */
    private final OMService omService = webView -> new OMSessionAdapter() {
        @Override
        public void start() {
            om.add("start");
        }

        @Override
        public void finish() {
            om.add("finish");
        }
    };
    private final List<MessageType> events = new ArrayList<>();
    private final List<EventMessage> messages = new ArrayList<>();
    /**
     * Holds every wrapper made, including ones replaced in a test, so that tearDown destroys all
     * of them.
     */
    private final List<IntrstWrapper> wrappers = new ArrayList<>();
    private IntrstWrapper wrapper;

    /** The event collector. */
    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getMessageType());
        messages.add(message);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        wrapper = newWrapper("");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (IntrstWrapper w : wrappers) {
            w.destroy();
        }
        // Resets the properties the tests store (max_throttle_time, rtb_player_html_link,
        // style_id) so they cannot reach later tests.
        ServerConfigStorage.getInstance().saveProperties(ServerConfigStorage.APP_PROPERTIES_KEY, null);
        ServerConfigStorage.getInstance().saveProperties(FullScreenAdManager.TAG, null);
    }

    @Test
    public void loadShowAndClose() throws Exception {
        wrapper.load(AdType.Interstitial);
        // Requests are recorded as "styleId|widgetType|width"; with no stored style id an
        // interstitial asks with style 10 and width 0, and the rewarded load at the end sends 1.
        assertEquals(List.of("10|" + INTERSTITIAL + "|0"), api.requests);
        api.answer(TWO_ITEMS);
        assertEquals("https://ads.test/a", shadowOf(webView()).getLastLoadedUrl());
        // The page finish and viewReady are played as the page would send them, after which the
        // wrapper must evaluate loadContent with the keys and the first item.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), "https://ads.test/a");
        page().viewReady();
        idle();
        assertEquals(loadContent("https://ads.test/a"), shadowOf(webView()).getLastEvaluatedJavascript());
        page().adLoaded(true);
        idle();
        assertEquals(List.of(MessageType.READY), events);

        wrapper.show();
        ActivityController<CymeViaActivity> controller = showActivity();
        CymeViaActivity shown = controller.get();
        assertSame(shown.findViewById(android.R.id.content), wrapper.webView.getParent());
        shown.onBackPressed();
        // adLoaded(true) disabled back, so the activity ignores the press until the page itself
        // closes.
        assertFalse("back disabled by the page", shown.isFinishing());

        page().close();
        idle();
        assertEquals(MessageType.CLOSE_FULL_SCREEN_AD, events.get(events.size() - 1));
        assertTrue(shown.isFinishing());
        controller.destroy();
        // One session in all: started once, then finished by the close.
        assertEquals(List.of("start", "finish"), om);
        assertTrue(wrapper.isInterstitialClosed());

        wrapper.load(AdType.Rewarded);
        assertEquals("a closed ad loads again", "10|" + WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED.getStringValue() + "|1",
                api.requests.get(1));
    }

    @Test
    public void waterfallFallsThrough_thenBacksOff() throws Exception {
        wrapper.load(AdType.Interstitial);
        wrapper.load(AdType.Interstitial);
        assertEquals("no second request while loading", 1, api.requests.size());
        api.answer(TWO_ITEMS);
        page().adFailedToLoad(1, "no fill");
        idle();
        assertEquals("https://ads.test/b", shadowOf(webView()).getLastLoadedUrl());
        assertEquals(List.of(), events);
        page().viewReady();
        idle();
        assertEquals(loadContent("https://ads.test/b"), shadowOf(webView()).getLastEvaluatedJavascript());
        page().adFailedToLoad(1, "no fill");
        idle();
        assertEquals(List.of(MessageType.LOAD_FAILED), events);

        wrapper.load(AdType.Interstitial);
        // Half a second is still inside the back-off, so the load is refused at once with
        // LOAD_FAILED code 10400 and no new request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("refused within the back-off", 1, api.requests.size());
        assertEquals(List.of(MessageType.LOAD_FAILED, MessageType.LOAD_FAILED), events);
        assertEquals(10400, messages.get(1).getError().getCode());

        ServerConfigStorage.getInstance().saveProperties(ServerConfigStorage.APP_PROPERTIES_KEY,
                new JSONObject("{max_throttle_time: 0}"));
        wrapper.load(AdType.Interstitial);
        api.answer("{has_content_to_show: false}");
        assertEquals("no back-off when the server turns it off", 2, api.requests.size());
        assertEquals(MessageType.NO_OFFERS, events.get(2));
    }

    @Test
    public void reloadOnClose_survivesTheOldActivitysDestroy_backStillCloses() throws Exception {
        loadReady(false);
        wrapper.show();
        ActivityController<CymeViaActivity> old = showActivity();
        page().close();
        idle();
        loadReady(false);    // the caller reloads on CLOSE_FULL_SCREEN_AD
        old.destroy();       // the old activity goes later
        assertTrue(wrapper.isInterstitialLoaded());
        assertEquals(List.of("start", "finish", "start"), om);

        wrapper.show();
        ActivityController<CymeViaActivity> controller = showActivity();
        assertFalse(events.contains(MessageType.ON_AD_FAILED_TO_SHOW));
        controller.get().onBackPressed();    // the page allows back: only the activity sees this close
        controller.destroy();
        assertTrue(wrapper.isInterstitialClosed());
        assertEquals(List.of("start", "finish", "start", "finish"), om);
    }

    @Test
    public void showBeforeLoad_failsToShow() {
        wrapper.show();
        assertEquals(List.of(MessageType.ON_AD_FAILED_TO_SHOW, MessageType.CLOSE_FULL_SCREEN_AD), events);
        assertEquals(10500, messages.get(0).getError().getCode());
        assertTrue("the close ends a failed show", messages.get(1).getFlag());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rtbResponse_loadsTheStoredPlayer() throws Exception {
        ServerConfigStorage.getInstance().saveProperties(ServerConfigStorage.APP_PROPERTIES_KEY,
                new JSONObject("{rtb_player_html_link: 'https://ads.test/rtb'}"));
        wrapper = newWrapper("{\"bid\": \"x\"}");
        wrapper.load(AdType.Interstitial);
        assertEquals(List.of(), api.requests);
        assertEquals("https://ads.test/rtb", shadowOf(webView()).getLastLoadedUrl());
        page().viewReady();
        idle();
        assertEquals("loadFromRtb(" + JSONObject.quote("{\"bid\": \"x\"}") + ");",
                shadowOf(webView()).getLastEvaluatedJavascript());
    }

    @Test
    public void localRequest_showsAtOnceWithoutReady() throws Exception {
        wrapper.setIsLocalRequest(true);
        wrapper.load(AdType.Interstitial);
        api.answer(TWO_ITEMS);
        page().adLoaded(false);
        idle();
        assertEquals(List.of(), events);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CymeViaActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void initSdk_setsTheStoredStyleId() throws Exception {
        ServerConfigStorage.getInstance().saveProperties(FullScreenAdManager.TAG, new JSONObject("{style_id: '42'}"));
        EventBus.getDefault().post(new EventMessage(MessageType.INIT_SDK));
        wrapper.load(AdType.Interstitial);
        assertEquals(List.of("42|" + INTERSTITIAL + "|0"), api.requests);
    }

    /** Loads the first waterfall item up to READY. */
    private void loadReady(boolean backButtonDisabled) throws Exception {
        wrapper.load(AdType.Interstitial);
        api.answer(TWO_ITEMS);
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), "https://ads.test/a");
        // The flag goes to the page's adLoaded call, which decides whether a back press may close
        // the shown ad.
        page().adLoaded(backButtonDisabled);
        idle();
    }

    private static ActivityController<CymeViaActivity> showActivity() {
        // Takes the intent the wrapper started and builds the activity through setup, so it is
        // created, started and resumed.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CymeViaActivity.class, intent).setup();
    }

    private IntrstWrapper newWrapper(String rtbResponse) {
        IntrstWrapper w = new IntrstWrapper(activity, "instance", rtbResponse, api, omService);
        wrappers.add(w);
        return w;
    }

    /** The page call that hands over the keys and the item with this link. */
    private static String loadContent(String link) throws Exception {
        // Expected script: the keys and the item are each serialised and then quoted into
        // JavaScript string literals.
        String item = new JSONObject().put("html_url", link).toString();
        return "loadContent(" + JSONObject.quote("{\"k\":1}") + "," + JSONObject.quote(item) + ");";
    }

    private WebView webView() {
        return wrapper.webView.mWebView;
    }

    private HtmlViewWrapper.PageBridge page() {
        // The object registered under the interface name is the page bridge, so calling its
        // methods stands in for the page's script.
        return (HtmlViewWrapper.PageBridge) shadowOf(webView()).getJavascriptInterface(HtmlViewWrapper.JAVASCRIPT_INTERFACE_NAME);
    }

    private static void idle() {
        // Runs everything queued on the main looper, which the tests need after page calls before
        // they assert.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
