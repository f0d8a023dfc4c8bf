package com.cymevia.sdk.ads.fullscreen;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cymevia.general.EventMessage;
import com.cymevia.sdk.ads.internal.html_view.HtmlViewWrapper;
import com.cymevia.sdk.ads.internal.uniqueplacement.UniqueInterstitialListener;
import com.cymevia.sdk.ads.internal.uniqueplacement.UniquePlacementHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows a full-screen ad: the ad view of the placement named by the "unique_placement_id_key"
 * extra. Back is ignored while the "disableBack" extra is set (the ad's page asks for it when it
 * loads). It finishes when CLOSE_FULL_SCREEN_AD is posted for its placement (a close that the
 * placement has handled already), at once when the placement has no view, or on back; on those
 * last two it tells the placement's close listener as it finishes.
 */
public class CymeViaActivity extends AppCompatActivity {

    private String mUniquePlacementId;
    private boolean mDisableBack;
    private boolean mClosedByPlacement;
    private HtmlViewWrapper mHtmlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUniquePlacementId = getIntent().getStringExtra("unique_placement_id_key");
        mDisableBack = getIntent().getBooleanExtra("disableBack", false);

        UniquePlacementHelper placement = UniquePlacementHelper.getPlacement(mUniquePlacementId);
        mHtmlView = placement == null ? null : placement.getHtmlView();
        if (mHtmlView == null) {
            finish();
            return;
        }
        // The view outlives the activities that show it; it may still sit in the last one.
        detachHtmlView();
        setContentView(mHtmlView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        if (!mDisableBack) {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onHandleEvent(EventMessage message) {
        if (message.getMessageType() == EventMessage.MessageType.CLOSE_FULL_SCREEN_AD
                && mUniquePlacementId.equals(message.getAdditionalParam())) {
            mClosedByPlacement = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHtmlView != null) {
            detachHtmlView();
        }
        if (isFinishing() && !mClosedByPlacement) {
            UniquePlacementHelper placement = UniquePlacementHelper.getPlacement(mUniquePlacementId);
            UniqueInterstitialListener listener = placement == null ? null : placement.getInternalInterstitialListener();
            if (listener != null) {
                listener.onInterstitialClose();
            }
        }
        super.onDestroy();
    }

    private void detachHtmlView() {
        if (mHtmlView.getParent() != null) {
            ((ViewGroup) mHtmlView.getParent()).removeView(mHtmlView);
        }
    }
}
