package com.cymevia.sdk.ads.internal.html_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cymevia.general.utils.KPLogger;
import com.cymevia.sdk.KPError;

import org.json.JSONObject;

/**
 * The view of a full-screen ad: a WebView that loads the ad's player page and talks with it.
 * The SDK calls the page's script functions loadContent(settings, creativeData) and
 * loadFromRtb(rtbResponse), each argument a JSON string. The page reports back through the
 * JavaScript interface named JAVASCRIPT_INTERFACE_NAME (a PageBridge); the web view's
 * page-finished and main-frame errors come from its WebViewClient. The listener hears all of it
 * on the main thread.
 */
public class HtmlViewWrapper extends FrameLayout {

    private static final String TAG = "HtmlViewWrapper";

    /** The name under which the page finds the PageBridge. */
    public static final String JAVASCRIPT_INTERFACE_NAME = "AdPlayerBridge";

    public WebView mWebView;
    /** False when the WebView could not be created; the view then loads nothing. */
    public boolean webViewInitialized;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IOnHtmlWebViewInterface mListener;
    private volatile String mWidgetType;

    public HtmlViewWrapper(Context context) {
        super(context);
        try {
            mWebView = new WebView(context);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.addJavascriptInterface(new PageBridge(), JAVASCRIPT_INTERFACE_NAME);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    mListener.onHtmlFinishedLoading();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // A failed part of the page (an image, a script) is left to the page itself.
                    if (request.isForMainFrame()) {
                        mListener.onErrorReceived(String.valueOf(error.getDescription()));
                    }
                }
            });
            addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webViewInitialized = true;
        } catch (Exception ex) {
            // Creating a WebView throws when the system's WebView is missing or being updated.
            KPLogger.e(TAG, "Failed to create the WebView: " + ex);
        }
    }

    public void setHtmlWebViewListener(IOnHtmlWebViewInterface listener) {
        mListener = listener;
    }

    /** The widget type's string value, which the page reads through getWidgetType(). */
    public void setWidgetType(String widgetType) {
        mWidgetType = widgetType;
    }

    /** Loads the player page at the link. */
    public void loadHtml(String link) {
        if (webViewInitialized) {
            mWebView.loadUrl(link);
        }
    }

    /** Hands the page the content keys (settings) and one waterfall item (creativeData), both JSON. */
    public void loadContent(String settings, String creativeData) {
        callPage("loadContent", settings, creativeData);
    }

    /** Hands the page an RTB response to render. */
    public void loadFromRtb(String rtbResponse) {
        callPage("loadFromRtb", rtbResponse);
    }

    private void callPage(String function, String... arguments) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(JSONObject.quote(arguments[i]));
        }
        script.append(");");
        mWebView.evaluateJavascript(script.toString(), null);
    }

    /**
     * What the page calls. The WebView calls it on a thread of its own, so each report is posted
     * to the main thread.
     */
    public class PageBridge {

        @JavascriptInterface
        public String getWidgetType() {
            return mWidgetType;
        }

        @JavascriptInterface
        public void viewReady() {
            mMainHandler.post(() -> mListener.onViewReady());
        }

        @JavascriptInterface
        public void adLoaded(boolean backButtonDisabled) {
            mMainHandler.post(() -> mListener.onAdLoaded(backButtonDisabled));
        }

        @JavascriptInterface
        public void adFailedToLoad(int errorCode, String errorMessage) {
            mMainHandler.post(() -> mListener.onAdFailedToLoad(new KPError(errorCode, errorMessage)));
        }

        @JavascriptInterface
        public void adStarted() {
            mMainHandler.post(() -> mListener.onAdStarted());
        }

        @JavascriptInterface
        public void adFailedToStart(int errorCode, String errorMessage) {
            mMainHandler.post(() -> mListener.onAdFailedToStart(errorCode, errorMessage));
        }

        @JavascriptInterface
        public void adImpression() {
            mMainHandler.post(() -> mListener.onAdImpression());
        }

        @JavascriptInterface
        public void rewarded() {
            mMainHandler.post(() -> mListener.onRewarded());
        }

        @JavascriptInterface
        public void close() {
            mMainHandler.post(() -> mListener.onClose());
        }
    }
}
