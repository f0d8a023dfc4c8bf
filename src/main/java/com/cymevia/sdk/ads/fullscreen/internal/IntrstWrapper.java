/*
 * Runs one fullscreen interstitial or rewarded ad placement through load, show and close. load()
 * either asks a ContentLogicLoader for a waterfall of content items or, when an RTB response was
 * given, loads the RTB player link. Both paths end in prepareWebViewWithLink, whose web view
 * callbacks move mViewState and post EventMessages, tagged with this placement's unique id, on the
 * default EventBus. show() needs LOADED and starts CymeViaActivity, while closes and failures
 * return the state to CLOSED. Each failed load raises a retry counter and timestamp, which
 * canBlockCall uses to refuse new loads with an exponential backoff capped by a server-configured
 * throttle time.
 */
package com.cymevia.sdk.ads.fullscreen.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.cymevia.general.EventMessage;
import com.cymevia.general.WidgetType;
import com.cymevia.general.database.ServerConfigStorage;
import com.cymevia.general.structure.ContentData;
import com.cymevia.general.structure.ContentItem;
import com.cymevia.general.utils.KPLogger;
import com.cymevia.general.utils.PropertiesObj;
import com.cymevia.general.utils.SdkCookieManager;
import com.cymevia.general.utils.StorageLife;
import com.cymevia.sdk.KPError;
import com.cymevia.sdk.ads.AdType;
import com.cymevia.sdk.ads.fullscreen.FullScreenAdManager;
import com.cymevia.sdk.ads.fullscreen.CymeViaActivity;
import com.cymevia.sdk.ads.internal.html_view.HtmlManager;
import com.cymevia.sdk.ads.internal.html_view.HtmlViewWrapper;
import com.cymevia.sdk.ads.internal.html_view.IOnHtmlWebViewInterface;
import com.cymevia.sdk.ads.internal.uniqueplacement.UniqueInterstitialListener;
import com.cymevia.sdk.ads.internal.uniqueplacement.UniquePlacementHelper;
import com.cymevia.sdk.omid.OMService;
import com.cymevia.sdk.omid.OMSessionAdapter;
import com.cymevia.sdk.server.APIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The constructor registers each instance on the default EventBus, so destroy() has to be called
 * to unregister it and release the placement helper.
 */
public class IntrstWrapper {

    // Main interface
    public interface InnerHelperInterface{
        void onAdOpen();
        void onAdClose();
    }
    protected static IntrstWrapper mInstance;
    protected static final int REQUEST_FILTER_TIMEOUT = 5000;
    protected InnerHelperInterface mInnerHelperInterface;
    protected ContentData mContentData;

    // Fullscreen flags

    private int mCurrentIndex;
    /**
     * Set true in onViewReady once content or the RTB response has been handed to the web view;
     * this class never resets it.
     */
    protected boolean mIsInitializationFinished = false;

    protected AdType mAdRequestType = AdType.Interstitial;

    /**
     * Created in the constructor; its callbacks fill mContentList and start loading the first
     * item, or report the failure and close.
     */
    protected ContentLogicLoader mContentLogicLoader ;

    /**
     * When true, a successful load shows the ad at once instead of posting READY and leaves the
     * backoff counters alone, onAdOpen posts nothing, and a failure after the last waterfall item
     * is not reported.
     */
    private boolean mIsLocal = false;


    /**
     * Copy of the current waterfall, replaced on every onDataReady; mCurrentIndex points at the
     * item being tried. It stays empty on the RTB path.
     */
    private ArrayList<ContentItem> mContentList = new ArrayList<>();

    /**
     * Null means no measurement session is open; safeStartOMSession only creates one when null and
     * safeFinishOMSession nulls it again.
     */
    private OMSessionAdapter omSessionAdapter;


    /**
     * Transitions set in this class: null before the first load, LOADING in load(), LOADED in
     * onAdLoaded, SHOW in show(), SHOWING after the activity is started, and CLOSED on close or
     * any failure.
     */
    public enum VIEW_STATE{
        // State that describe the state in the life cycle
        CLOSED,
        LOADING,
        LOADED,
        SHOW,
        SHOWING
    }


    /**
     * Kept in the error field so a throttled load can replay the kind of the last failure.
     */
    private enum LastError {
        LOAD_FAILED,
        NO_OFFERS
    }

    /**
     * Loaded when the INIT_SDK event arrives; its style_id replaces mStyleId.
     */
    protected JSONObject mProperties;

    protected Context mContext;
    protected boolean mBackButtonDisabled;
    /**
     * Default style until INIT_SDK properties arrive; optString yields an empty string if the key
     * is absent.
     */
    protected String mStyleId = "10";
    protected HtmlViewWrapper webView;
    /**
     * Held only while the activity intent is built and started; if tryLock fails, openView
     * launches nothing and the state stays SHOW.
     */
    protected Lock mLaunchLock;
    /**
     * Null until the first load; load() accepts only null or CLOSED.
     */
    private VIEW_STATE mViewState;
    private final APIManager apiManager;

    private final String mInstanceId;

    /**
     * An empty value selects the waterfall path in load() and onViewReady, anything else the RTB
     * path; it must not be null because isEmpty is called on it.
     */
    private final String mRtbResponse;

    /**
     * Overwritten by getMaxThrottleTime on every canBlockCall; 30 is only the starting value.
     */
    private int MAX_TIME_TO_BLOCK = 30;
    /**
     * Seconds since the epoch of the last failed load; 0 means no failure since the last success.
     */
    private long lastTryRequestTimeStamp = 0;
    /**
     * Count of failed loads since the last non-local success; it is the exponent of the backoff
     * delay.
     */
    private long requestTryNum = 0;
    private LastError error;


    private final OMService omidService;

    private UniquePlacementHelper mUniquePlacementHelper;

    /**
     * Tags every posted event and is passed to the HTML view and the activity, so listeners can
     * tell this placement's events apart.
     */
    private String uniquePlacementId;


    public InnerHelperInterface getHelperInterface(){
        return mInnerHelperInterface;
    }


    /**
     * Only the application context is kept, which is why openView has to add
     * FLAG_ACTIVITY_NEW_TASK when starting the activity.
     */
    public IntrstWrapper(final Activity activity, final String instanceId, final String rtbResponse, final APIManager apiManager, final OMService omidService){
        mContext = activity.getApplicationContext();
        this.mInstanceId = instanceId;
        this.mRtbResponse = rtbResponse;
        this.apiManager = apiManager;
        this.omidService = omidService;

        mUniquePlacementHelper = new UniquePlacementHelper();

        uniquePlacementId = mUniquePlacementHelper.getUniqueId();

        // When the placement helper reports a close, the measurement session ends, the state
        // becomes CLOSED and onAdClose resets the widget cookie storage.
        mUniquePlacementHelper.setInternalInterstitialListener(new UniqueInterstitialListener() {
            @Override
            public void onInterstitialClose() {
                safeFinishOMSession();
                setStateClosed();
                if(mInnerHelperInterface != null){
                    mInnerHelperInterface.onAdClose();
                }
            }
        });

        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // this object is already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        mLaunchLock = new ReentrantLock();
        // Exposed through getHelperInterface: opening posts ON_AD_SHOWN for non-local requests,
        // and closing resets cookie storage for the current ad type.
        mInnerHelperInterface = new InnerHelperInterface() {
            @Override
            public void onAdOpen() {
                if(!mIsLocal){
                    sendEventToEventBus(EventMessage.MessageType.ON_AD_SHOWN);
                }
            }

            @Override
            public void onAdClose() {
                // Rewarded resets the rewarded widget storage; any other type, including null,
                // resets the plain interstitial storage.
                if(mAdRequestType != null && mAdRequestType == AdType.Rewarded) {
                    SdkCookieManager.resetStorage(mContext, WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED.getStringValue(), StorageLife.WIDGET);
                } else {
                    SdkCookieManager.resetStorage(mContext,  WidgetType.WIDGET_TYPE_INTERSTITIAL.getStringValue(), StorageLife.WIDGET);
                }
            }
        };
        mContentLogicLoader = new ContentLogicLoader(apiManager, new ContentLogicLoader.IOnContentDataReadyCallback() {

            @Override
            public void onDataReady(final ContentData contentData) {
                // An empty item list leaves the state as it was; only a non-empty one starts
                // loading from index 0.
                mContentData = contentData;
                mContentList = new ArrayList<>();
                mContentList.addAll(contentData.getContentDataItems());
                if (mContentList.size() > 0) {
                    mCurrentIndex = 0;
                    ContentItem firstElement = mContentList.get(mCurrentIndex);
                    // Resolution order is the item's own HTML url, then the default link for its
                    // HTML type, then the app-wide interstitial link; if all are null, no page is
                    // loaded.
                    String contentUrl = getUrlFromContent(firstElement);
                    PropertiesObj properties = ServerConfigStorage.getInstance().loadAppProperties();
                    if (contentUrl == null && properties != null) {
                        contentUrl = properties.getInterstitialHtmlLink();
                    }
                    // A web view that did not initialize counts as a failed load, raising the
                    // backoff and posting LOAD_FAILED with loadFailedWebViewInit.
                    if (contentUrl != null && !prepareWebViewWithLink(contentUrl)) {
                        onLoadFailed(new KPError(KPError.Type.loadFailedWebViewInit));
                    }
                }
            }

            @Override
            public void onLoadContentFailed(KPError error) {
                // Loader failures and empty offers both count toward the backoff, so the next load
                // may be throttled.
                setNegativeResponse(LastError.LOAD_FAILED);
                sendEventToEventBusWithError(EventMessage.MessageType.LOAD_FAILED, error);
                setStateClosed();
            }

            @Override
            public void onNoContentOffers() {
                setNegativeResponse(LastError.NO_OFFERS);
                sendEventToEventBusWithError(EventMessage.MessageType.NO_OFFERS, new KPError(KPError.Type.noOffer));
                setStateClosed();

            }
        });
    }


    /**
     * Whole seconds, matching the unit of the throttle time and of the 2^n backoff delay.
     */
    private long getTimeStamp() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    /**
     * The Handler is bound to the calling thread's Looper, so this needs a looper thread; posting
     * 500 ms later keeps the error out of the load() call itself. NO_OFFERS still posts
     * LOAD_FAILED, only with a noOffer error, and a null lastError is reported as loadFailed.
     */
    private void sendErrorResponse(LastError lastError) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastError != null) {
                    switch (lastError) {
                        case LOAD_FAILED:
                            sendEventToEventBusWithError(EventMessage.MessageType.LOAD_FAILED, new KPError(KPError.Type.loadFailed));
                            KPLogger.w("blocking waterfall LOAD_FAILED try = " + requestTryNum);
                            break;
                        case NO_OFFERS:
                            sendEventToEventBusWithError(EventMessage.MessageType.LOAD_FAILED, new KPError(KPError.Type.noOffer));
                            KPLogger.w("blocking waterfall NO_OFFERS try = " + requestTryNum);
                            break;
                    }
                } else {
                    sendEventToEventBusWithError(EventMessage.MessageType.LOAD_FAILED, new KPError(KPError.Type.loadFailed));
                    KPLogger.w("blocking waterfall LOAD_FAILED try = " + requestTryNum);
                }

            }
        }, 500);
    }

    /**
     * Returns true, and schedules a replay of the last error, while the backoff window since the
     * last failure is still open. A throttle time of 0 or less disables blocking, as does having
     * no recorded failure. Any exception resets the counters and lets the call through.
     */
    private boolean canBlockCall() {
        synchronized (this) {
            MAX_TIME_TO_BLOCK = getMaxThrottleTime();
            if(MAX_TIME_TO_BLOCK > 0){
                try {
                    if (requestTryNum == 0 || lastTryRequestTimeStamp == 0) {
                        KPLogger.w("not blocking waterfall");
                        return false;
                    }
                    long timeDelta = getTimeStamp() - lastTryRequestTimeStamp;
                    long delayInSeconds = (long) Math.pow(2, requestTryNum);
                    // The window is 2^requestTryNum seconds capped at MAX_TIME_TO_BLOCK. With 3
                    // failures the window is 8 s, so a load 5 s after the last failure is blocked
                    // and one 10 s later goes through. With 6 failures 64 s is capped to 30 s.
                    if (timeDelta < ((delayInSeconds > MAX_TIME_TO_BLOCK) ? MAX_TIME_TO_BLOCK : delayInSeconds)) {
                        sendErrorResponse(error);
                        return true;
                    }
                } catch (Exception ex) {
                    requestTryNum = 0;
                    lastTryRequestTimeStamp = 0;
                    KPLogger.w(ex.toString());
                }
            }
            return false;
        }
    }

    /**
     * Each failure widens the next backoff window by doubling it, and restarts it from now.
     */
    private synchronized void setNegativeResponse(LastError lastError) {
        requestTryNum++;
        lastTryRequestTimeStamp = getTimeStamp();
        this.error = lastError;

    }

    /**
     * Called from onAdLoaded for non-local requests only, ending any backoff.
     */
    private synchronized void setPositiveResponse() {
        requestTryNum = 0;
        lastTryRequestTimeStamp = 0;
    }

    /**
     * After this, getPlacementHelper returns null.
     */
    public void destroy(){
        EventBus.getDefault().unregister(this);
        mUniquePlacementHelper.destroy();
        mUniquePlacementHelper = null;
    }

    /**
     * Falls back to 30 seconds when there is no context or no stored app properties.
     */
    private int getMaxThrottleTime() {
        if (mContext != null) {
            PropertiesObj propertiesObj = ServerConfigStorage.getInstance().loadAppProperties();
            if (propertiesObj != null) {
                return propertiesObj.getMaxThrottleTime();
            }
        }

        // Default value
        return 30;
    }


    /**
     * Runs on INIT_SDK. Missing properties count as a failed load for the backoff and post
     * LOAD_FAILED without an error object.
     */
    private void validateLayoutAndAssets() {
        mProperties = ServerConfigStorage.getInstance().loadProperties(FullScreenAdManager.TAG);
        if (mProperties != null) {
            mStyleId = mProperties.optString("style_id");
        } else {
            setNegativeResponse(LastError.LOAD_FAILED);
            sendEventToEventBus(EventMessage.MessageType.LOAD_FAILED);
        }
    }




    // Generate a webview for the interstitial ad
    protected void generateHtmlView() {
        // Protected so a subclass can supply a different view; prepareWebViewWithLink attaches the
        // listener right after this call.
        webView = HtmlManager.initIntrstDefaultHtmlView(mContext, uniquePlacementId, apiManager);
    }


    /**
     * Only the player page is loaded here; the RTB payload itself reaches the page in onViewReady
     * through loadFromRtb. The stored app properties are dereferenced directly, so they must
     * exist.
     */
    private synchronized void loadFromRtbResponse() {
        // Load the RTB player link returned from the server config API
        PropertiesObj properties = ServerConfigStorage.getInstance().loadAppProperties();
        if (!prepareWebViewWithLink(properties.getRtbPlayerHtmlLink())) {
            onLoadFailed(new KPError(KPError.Type.loadFailedWebViewInit));
        }
    }


    /**
     * Prepare the html view, creating it if needed, and load the given link into it
     * @param link The full link of the creative to display
     * @return True if the HTML view has loaded properly
     */
    private synchronized boolean prepareWebViewWithLink(final String link) {
        // A view is created, and the listener attached, only when there is none or it failed to
        // initialize; an existing view keeps its listener and just receives the new link.
        if (webView == null || !webView.webViewInitialized) {
            generateHtmlView();
            webView.setHtmlWebViewListener(new IOnHtmlWebViewInterface() {

                @Override
                public void onHtmlFinishedLoading() {
                    // Starts at most one measurement session per load, once the page has finished
                    // loading.
                    safeStartOMSession();
                    super.onHtmlFinishedLoading();

                }
                @Override
                public void onErrorReceived(String message) {
                    // The reaction depends on the state: SHOWING closes normally, SHOW reports a
                    // show failure with 10500, LOADING reports a load failure with 10400, and any
                    // other state posts ERROR_RECEIVED and closes.
                    if (isStateShowing()){
                        this.onClose();
                    } else if (isStateShow()){
                        onShowFailed(new KPError(10500, message));
                    } else if(isStateLoading()){
                        safeFinishOMSession();
                        onLoadFailed(new KPError(10400, message));
                    } else {
                        sendEventToEventBusWithError(EventMessage.MessageType.ERROR_RECEIVED, new KPError(10400, message));
                        safeFinishOMSession();
                        setStateClosed();
                    }
                }

                @Override
                public void onAdLoaded(boolean backButtonDisabled) {
                    // The back button flag is kept here and later passed to the activity as the
                    // disableBack extra.
                    mBackButtonDisabled = backButtonDisabled;
                    setStateLoaded();
                    if(!mIsLocal) {
                        setPositiveResponse();
                        sendEventToEventBus(EventMessage.MessageType.READY);
                    } else {
                        show();
                    }

                    if(mAdRequestType !=  null && mAdRequestType == AdType.Rewarded) {
                        webView.setWidgetType(WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED.getStringValue());
                    } else {
                        webView.setWidgetType(WidgetType.WIDGET_TYPE_INTERSTITIAL.getStringValue());
                    }
                }

                @Override
                public void onAdFailedToLoad(KPError error) {
                    safeFinishOMSession();
                    // Waterfall fallback: with three items, a failure at index 0 moves on to index
                    // 1, and only a failure at index 2 reports LOAD_FAILED. On the RTB path the
                    // list is empty, so the first failure is reported.
                    if (hasAnotherInterstitial()) {
                        loadNextInterstitial();
                    } else {
                        if (!mIsLocal) {
                            onLoadFailed(error);
                        }
                    }
                    if (mAdRequestType != null && mAdRequestType == AdType.Rewarded) {
                        webView.setWidgetType(WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED.getStringValue());
                    } else {
                        webView.setWidgetType(WidgetType.WIDGET_TYPE_INTERSTITIAL.getStringValue());
                    }
                }

                @Override
                public void onViewReady() {
                    super.onViewReady();

                    // Waterfall path: the current item's JSON goes in as creative data and the key
                    // map as settings. An index past the end of the list sends nothing.
                    if(mRtbResponse.isEmpty()){
                        if (mContentList.size() > mCurrentIndex) {
                            ContentItem item = mContentList.get(mCurrentIndex);
                            HashMap<String , Integer> keyMap = mContentData.getKeysMap();
                            String creativeData = item.getJSONitem().toString();
                            String settings = new JSONObject(keyMap).toString();
                            webView.loadContent(settings, creativeData);
                        }
                    } else {
                        webView.loadFromRtb(mRtbResponse);
                    }

                    mIsInitializationFinished = true;
                }

                @Override
                public void onAdFailedToStart(int errorCode, String errorMessage) {
                    // Reported as ON_AD_FAILED_TO_SHOW, followed by CLOSE_FULL_SCREEN_AD with the
                    // error flag set.
                    onShowFailed(new KPError(errorCode, errorMessage));
                }

                @Override
                public void onClose() {
                    closeFullScreenAd(false);

                }

                @Override
                public void onRewarded() {
                    super.onRewarded();
                    sendEventToEventBus(EventMessage.MessageType.REWARDED);
                }

                @Override
                public void onAdImpression() {
                    sendEventToEventBus(EventMessage.MessageType.ON_AD_IMPRESSION);
                }

                @Override
                public void onAdStarted() {
                    sendEventToEventBus(EventMessage.MessageType.ON_AD_SHOWN);
                }
            });
        }

        // The widget type is set before each load, so a view reused across ad types is tagged with
        // the current type.
        if(mAdRequestType !=  null && mAdRequestType == AdType.Rewarded) {
            webView.setWidgetType(WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED.getStringValue());
        } else {
            webView.setWidgetType(WidgetType.WIDGET_TYPE_INTERSTITIAL.getStringValue());
        }
        webView.loadHtml(link);

        // Reports whether the view initialized, not whether the page loaded; load success arrives
        // later through onAdLoaded.
        return webView.webViewInitialized;
    }

    /**
     * The session ends and the state becomes CLOSED before the close event is posted, so
     * subscribers that react to it already see CLOSED and can load again.
     */
    private void closeFullScreenAd(boolean error) {
        safeFinishOMSession();
        setStateClosed();
        sendEventToEventBus(EventMessage.MessageType.CLOSE_FULL_SCREEN_AD, error);
    }

    private void sendEventToEventBus(EventMessage.MessageType eventType) {
        sendEventToEventBus(eventType, false);
    }

    /**
     * The flag carries the error marker for close events; other events pass false.
     */
    private void sendEventToEventBus(EventMessage.MessageType eventType, boolean error) {
        EventMessage message = new EventMessage(eventType);
        message.setAdditionalParam(uniquePlacementId);
        message.setFlag(error);
        EventBus.getDefault().post(message);
    }

    private void sendEventToEventBusWithError(EventMessage.MessageType eventType, KPError error) {
        EventMessage message = new EventMessage(eventType);
        message.setAdditionalParam(uniquePlacementId);
        message.setError(error);
        EventBus.getDefault().post(message);
    }

    /**
     * True while the index is before the last item: with 3 items, indexes 0 and 1 give true and 2
     * gives false. An empty list gives false because 0 < -1 fails.
     */
    private boolean hasAnotherInterstitial() {
        return mCurrentIndex < mContentList.size() - 1;
    }

    /**
     * The index advances before the read, so callers must check hasAnotherInterstitial first. If
     * no url can be resolved for the next item, nothing is loaded.
     */
    private void loadNextInterstitial() {
        mCurrentIndex++;

        ContentItem nextElement = mContentList.get(mCurrentIndex);
        String contentURL = getUrlFromContent(nextElement);
        PropertiesObj properties = ServerConfigStorage.getInstance().loadAppProperties();
        if (contentURL == null && properties != null) {
            contentURL = properties.getInterstitialHtmlLink();
        }
        if (contentURL != null && !prepareWebViewWithLink(contentURL)) {
            onLoadFailed(new KPError(KPError.Type.loadFailedWebViewInit));
        }
    }

    /**
     * Counts toward the backoff and leaves the state CLOSED, so a later load is allowed once the
     * window has passed.
     */
    private void onLoadFailed(KPError error) {
        setNegativeResponse(LastError.LOAD_FAILED);
        sendEventToEventBusWithError(EventMessage.MessageType.LOAD_FAILED, error);
        setStateClosed();
    }

    private void onShowFailed(KPError error) {
        sendEventToEventBusWithError(EventMessage.MessageType.ON_AD_FAILED_TO_SHOW, error);
        closeFullScreenAd(true);
    }

    public void setAdType(AdType adType){
        mAdRequestType = adType;
    }
    public AdType getAdType(){
        return  mAdRequestType;
    }

    /**
     * The adType argument replaces mAdRequestType only when the call is not throttled.
     * Interstitial loads the interstitial waterfall with "0"; any other type loads the rewarded
     * one with "1".
     */
    public void load(AdType adType) {
        synchronized (this) {
            // Only null (never loaded) and CLOSED (closed or failed) may load; any other state ends
            // the call. A throttled call leaves the state as it was and allows a later retry.
            if (mViewState != null && mViewState != VIEW_STATE.CLOSED) {
                return;
            }
            if (!canBlockCall()) {
                mAdRequestType = adType;
                // Set first, so a failure reported during the calls below leaves CLOSED.
                setStateLoading();
                if (mRtbResponse.isEmpty()) {
                    if(mAdRequestType == AdType.Interstitial) {
                        mContentLogicLoader.loadWaterfall(WidgetType.WIDGET_TYPE_INTERSTITIAL.getStringValue(), mStyleId, "0");
                    } else {
                        mContentLogicLoader.loadWaterfall(WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED.getStringValue(), mStyleId, "1");
                    }
                    mCurrentIndex = 0;
                } else {
                    loadFromRtbResponse();
                }
            }
        }
    }

    /**
     * Every check is logged, including the negative ones.
     */
    private boolean isStateLoaded(){
        if(mViewState == VIEW_STATE.LOADED){
            KPLogger.w(FullScreenAdManager.TAG, "isStateLoaded = true");
            return true;
        }
        KPLogger.w(FullScreenAdManager.TAG, "isStateLoaded = false");
        return false;
    }

    private boolean isStateLoading(){
        if(mViewState == VIEW_STATE.LOADING){
            KPLogger.w(FullScreenAdManager.TAG, "isStateLoading = true");
            return true;
        }
        KPLogger.w(FullScreenAdManager.TAG, "isStateLoading = false");
        return false;
    }

    private boolean isStateShow(){
        if(mViewState == VIEW_STATE.SHOW){
            return true;
        }
        return false;
    }

    private boolean isStateShowing(){
        if(mViewState == VIEW_STATE.SHOWING){
            return true;
        }
        return false;
    }

    private boolean isStateClosed(){
        if(mViewState == VIEW_STATE.CLOSED){
            return true;
        }
        return false;
    }

    private void setStateClosed(){
        KPLogger.w(FullScreenAdManager.TAG, "setStateClosed");
        mViewState = VIEW_STATE.CLOSED;
    }

    private void setStateShow(){
        KPLogger.w(FullScreenAdManager.TAG, "setStateShow");
        mViewState = VIEW_STATE.SHOW;
    }

    private void setStateShowing(){
        KPLogger.w(FullScreenAdManager.TAG, "setStateShowing");
        mViewState = VIEW_STATE.SHOWING;

    }

    private void setStateLoaded(){
        KPLogger.w(FullScreenAdManager.TAG, "setStateLoaded");
        mViewState = VIEW_STATE.LOADED;
    }

    private void setStateLoading(){
        KPLogger.w(FullScreenAdManager.TAG, "setStateLoading");
        mViewState = VIEW_STATE.LOADING;
    }


    /**
     * Any state other than LOADED, including LOADING or SHOWING, is treated as a show failure: it
     * posts ON_AD_FAILED_TO_SHOW and a close event with the error flag, and moves to CLOSED.
     */
    public synchronized void show() {
        if (isStateLoaded()) {
            if (!isStateShow()) {
                setStateShow();
                openView();
            }
        } else {
            onShowFailed(new KPError(10500, "Interstitial Ad is not loaded"));
            KPLogger.w(FullScreenAdManager.TAG, "Interstitial Ad is not loaded! Please call loadAd() first.");
        }
    }


    /**
     * @return Whether or not the interstitial ad is currently loading
     */
    public boolean isInterstitialLoading(){
        return isStateLoading();
    }
    /**
     * @return Whether or not the interstitial ad has finished loading and is ready to be shown
     */
    public boolean isInterstitialLoaded(){
        return isStateLoaded();
    }
    /**
     * @return Whether or not the show module was called but is not yet visible due to it still being in the loading/initialization process
     */
    public boolean isInterstitialShowRequested(){
        return isStateShow();
    }
    /**
     * @return Whether or not the interstitial ad stands visible to the user
     */
    public boolean isInterstitialShowing(){
        return isStateShowing();
    }

    public boolean isInterstitialClosed(){
        return isStateClosed();
    }

    /**
     * SHOWING is set as soon as startActivity returns, not when the activity becomes visible. A
     * launch exception moves the state to CLOSED and posts ON_AD_FAILED_TO_SHOW.
     */
    protected synchronized void openView(){

        if (mLaunchLock.tryLock()) {
            try {
                Intent intent = new Intent(mContext, CymeViaActivity.class);
                intent.putExtra("styleId", mStyleId);
                intent.putExtra("unique_placement_id_key", uniquePlacementId);
                intent.putExtra("disableBack", mBackButtonDisabled);

                // NEW_TASK is required when starting an activity from the application context;
                // SINGLE_TOP and REORDER_TO_FRONT bring an existing instance forward instead of
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
                setStateShowing();
            } catch (Exception ex) {
                Log.e(FullScreenAdManager.TAG, ex.getMessage());
                setStateClosed();
                sendEventToEventBusWithError(EventMessage.MessageType.ON_AD_FAILED_TO_SHOW, new KPError(10500, "Failed to launch activity"));

            } finally {
                mLaunchLock.unlock();
            }

        }



    }

    /**
     * Called by EventBus for every EventMessage posted, including this class's own; only INIT_SDK
     * is acted on.
     */
    @Subscribe
    public void onHandleEvent(EventMessage message) {
        if (message.getMessageType() == EventMessage.MessageType.INIT_SDK) {
            validateLayoutAndAssets();
        }
    }

    /**
     * Falls back to a per-type default link only when the item has no url of its own. Unlisted
     * types, missing properties and any exception all return null.
     */
    private String getUrlFromContent(ContentItem item) {
        String contentHTMLUrl = null;
        try {
            PropertiesObj properties = ServerConfigStorage.getInstance().loadAppProperties();
            contentHTMLUrl = item.getHTMLUrl(); // Try getting the html url from the content item
            if (contentHTMLUrl == null && properties != null) {
                switch (item.getHtmlType()) {
                    case VAST:
                        contentHTMLUrl = properties.getInterstitialDefaultLinkForType("vast");
                        break;
                    case MRAID:
                        contentHTMLUrl = properties.getInterstitialDefaultLinkForType("mraid");
                        break;
                    case DOUBLE_CLICK:
                        contentHTMLUrl = properties.getInterstitialDefaultLinkForType("double_click");
                        break;
                    case SUPER_AWESOME:
                        contentHTMLUrl = properties.getInterstitialDefaultLinkForType("super_awesome");
                        break;
                    case JAVASCRIPT:
                        contentHTMLUrl = properties.getInterstitialDefaultLinkForType("javascript");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
        }
        return contentHTMLUrl;
    }

    /**
     * Must be set before load to take effect, because onAdLoaded and onAdFailedToLoad read it when
     * they run.
     */
    public void setIsLocalRequest(boolean isLocal){
        mIsLocal = isLocal;
    }

    public boolean getIsLocal(){
        return mIsLocal;
    }

    public UniquePlacementHelper getPlacementHelper() {
        return mUniquePlacementHelper;
    }

    /**
     * createSession may return null, in which case the next call tries again.
     */
    private void safeStartOMSession() {
        KPLogger.d(FullScreenAdManager.TAG, "startOMSession");
        if (omSessionAdapter == null) {
            omSessionAdapter = omidService.createSession(webView.mWebView);
            if (omSessionAdapter != null) {
                omSessionAdapter.start();
            }
        }
    }

    private void safeFinishOMSession() {
        KPLogger.d(FullScreenAdManager.TAG, "startOMSession");
        if (omSessionAdapter != null) {
            omSessionAdapter.finish();
            omSessionAdapter = null;
        }
    }
}
