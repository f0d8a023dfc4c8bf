/*
 * Runs a spelling quiz screen. Each round shows a hint and three buttons: one holds the correct
 * spelling and two hold wrong spellings, drawn from words_info.json and limited to the player's
 * level and to words not already answered correctly. A spelling click scores the round and updates
 * points, level and session score. The Next button then resets the buttons and loads another word,
 * and points and level points are kept in SharedPreferences between runs. Points can be spent to
 * strike out one wrong choice, and after an answer a word-info dialog with text-to-speech playback
 * can be opened. Banner, interstitial and rewarded ads load once consent allows; a rewarded ad
 * adds points or unlocks word info depending on the ShowWordInfoClicked flag, and a review prompt
 * appears at fixed level-point milestones.
 */
package com.galnenor.spellingpick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity is its own TextToSpeech.OnInitListener, so the engine created at the end of
 * onCreate reports readiness to onInit below.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private static final String TAG = "MainActivity" ;
    /**
     * Cost in curPoints of one strike-out. The cross-one handler refuses the action below this
     * balance and otherwise deducts exactly this amount, so the default starting balance of 20
     * covers two strike-outs.
     */
    private static final int CROSS_ONE_POINTS_REQD = 10;    // Points needed to cross out one spelling choice
    private static final int YODO_REWARD_POINTS = 10;
    /**
     * Set by LoadAndDisplayNextWord or LoadAndDisplayExampleWord. ShowWordInfo reads it for the
     * dialog title and for speech, and it is added to the used-words list on a correct answer.
     */
    private String curWord;     // Stores curently loaded correct word
    /**
     * Holds 0, 1 or 2 for the first, second or third spelling button. The click handlers, the
     * green highlight, its reset and the strike-out choice all depend on it, so it must not change
     * before Next has reset the old button colour.
     */
    private int correctSpellingIndex;   // Stores currently loaded correct spelling button index
    /**
     * The word from the previous random pick. GetNextWordIndexInWordsInfoList skips a word equal
     * to it, ignoring case, so the same word is not shown twice in a row.
     */
    private String prevWord = "";   // Last word set.
    /**
     * This counter and the one below are kept for the session only and are never written to
     * preferences. Together they form the "correct/attempted" text, and the fifth attempt opens
     * word info automatically when that attempt is correct.
     */
    private int attemptedWordsCount = 0;    // Number of attempted spellings during the session
    private int correctlyAnsweredCount = 0;    // Number of correctly answered spellings
    /**
     * LoadPreferences reads this with a default of true, so it stays true only until
     * StorePreferences first writes false. onCreate uses it to show a built-in example word
     * instead of a database word.
     */
    private boolean newUser = false;      // True only if it's the first time the app is being run
    /**
     * Spendable balance. Correct answers and rewarded ads raise it; strike-outs lower it, and so
     * do wrong answers from level 10 up, where it is clamped at 0.
     */
    private int curPoints = 0;      // Number of points
    /**
     * Unlike curPoints, this only grows, by one per correct answer. curLevel is always recomputed
     * from it, so spending points never lowers the level.
     */
    private int curLevelPoints = 0;    // Number of points scored at current level
    /**
     * Derived value: updateLevelDisplay sets it to curLevelPoints / LEVEL_SIZE + 1, so 0 to 9
     * points give level 1 and 25 points give level 3. It also caps the level of database words
     * that may be drawn.
     */
    private int curLevel = 1;     // curLevel number
    private static final int LEVEL_SIZE = 10;    // Number of points required per level
    // Keys to access the stored preferences
    private String CUR_POINTS = "cur_points";
    /**
     * StorePreferences and LoadPreferences share these key strings. Renaming one makes
     * LoadPreferences fall back to its default, because the value saved under the old key is no
     * longer read.
     */
    private String CUR_LEVEL_POINTS = "cur_level_points";
    private String NEW_USER = "new_user";
    /**
     * loadBannerAds sets this on tall screens, and showLevelIncrementToast then scales its text by
     * 4 instead of 1.35. It stays false until banner loading runs, which happens only after the
     * ads SDK is initialised.
     */
    private boolean bigDisplay = false;

    private TextView mHintTextView = null;
    private MaterialTextView mResultScoreTextView = null;
    private MaterialTextView mCurPointsTextView = null;
    private MaterialTextView mCurLevelTextView = null;
    private MaterialButton mSpelling1Button = null;
    private MaterialButton mSpelling2Button = null;
    private MaterialButton mSpelling3Button = null;
    private MaterialButton mNextButton = null;
    private MaterialButton mInfoButton = null;
    private MaterialButton mCrossOneButton = null;

    private RelativeLayout mMainLayout = null;

    /**
     * Parsed in LoadWordsInfo. Every random pick indexes into this list, so it must be filled
     * before LoadAndDisplayNextWord first runs.
     */
    private List<WordInfo> wordsInfo;       // Only contains word info for words_info.json file
    private List<WordInfo> exampleWordsInfo;    // Only contains word info for exampleWords
    /**
     * Info lines of the word on screen, replaced on every word load. ShowWordInfo reads them, and
     * so do the info-button enable check and the wrong-answer handler; an empty list suppresses
     * both the wrong-answer ad and the dialog.
     */
    ArrayList<String> related_info;
    /**
     * In-memory copy of the used-words file. It is refilled from the file in onResume, grows
     * together with the file on each correct answer, and is cleared together with the file when
     * the picker finds it nearly full.
     */
    private ArrayList<String> usedWordsList;    // Stores words that have been shown

    /**
     * Created at the end of onCreate and shut down in onDestroy. The play button checks it for
     * null before speaking.
     */
    private TextToSpeech tts;

    // Stores if start of review flow has been offered during current session.
    private boolean revDialogDisplayedForSession = false;
    /**
     * Filled asynchronously by activateReviewInfo; startReviewFlow does nothing while it is still
     * null.
     */
    private ReviewInfo revInfo;
    private ReviewManager revManager;

    /**
     * Name of the used-words file inside getFilesDir(). The store, load and clear methods all
     * build their path from this name.
     */
    static String mUsedSmallWordsListFileName = "UsedSmallWordsList.txt";    // Hard coded used words list filename
    /**
     * Set when a correct answer raises the level, so the Next handler shows one interstitial
     * before loading the next word. Showing any interstitial clears it, and while it is true the
     * wrong-answer handler skips the word-info dialog.
     */
    private boolean mInterstitialShowTime = false;
    /**
     * Fades the info button from opaque to transparent. SetInfoButtonAnimationParameters makes it
     * repeat in reverse, so the button blinks.
     */
    final Animation InfoBtnAnimation = new AlphaAnimation(1.0f, 0.0f);

    // Stores which spelling button is crossed out when the user clicks crossOne button
    private int crossSpellingChoiceButtonIndex = -1;


    /**
     * Guards initializeMobileAdsSdk, which onCreate can reach twice: from the consent callback and
     * from the direct consent check.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * True while a word-info request from the info button is pending. The reward callbacks read it
     * to open word info instead of adding points, and every path that ends the request sets it
     * back to false.
     */
    private boolean ShowWordInfoClicked = false;

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private FirebaseAnalytics mFirebaseAnalytics;

    private FrameLayout adContainerTopView;
    private FrameLayout adContainerBottomView;
    private AdView mTopAdView;
    private AdView mBottomAdView;

    private AdRequest admobInterstitialAdRequest;
    private AdRequest adPlusInterstitialAdRequest;
    private AdRequest admobRewAdRequest;
    private AdRequest adPlusRewAdRequest;

    private InterstitialAd mAdmobInterstitialAd;
    private InterstitialAd mAdPlusInterstitialAd;
    private RewardedAd mAdmobRewardedAd;
    private RewardedAd mAdPlusRewardedAd;

    /**
     * Each flag is true from the start of its load until the load callback reports success or
     * failure. The dialogs check the rewarded flags before asking for a reload.
     */
    private boolean IsAdmobInterstitialAdLoading;
    private boolean IsAdPlusInterstitialAdLoading;
    private boolean IsAdmobRewardedAdLoading;
    private boolean IsAdPlusRewardedAdLoading;

    /**
     * Initialises the ads SDK once on a worker thread, then hands loading of every ad back to the
     * main thread, where the banner view and the ad fields are also used.
     */
    public void initializeMobileAdsSdk() {
        // getAndSet turns every call after the first into a no-op; onCreate may call this up to
        // twice.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // initialize runs off the main thread here. loadAds is queued with runOnUiThread as soon
        // as initialize returns; it does not wait for the empty completion listener.
        new Thread(
                () -> {
                    MobileAds.initialize(
                            this,
                            new InitializationConfig.Builder("ca-app-pub-0000000000000000~0000000000").build(),
                            initializationStatus -> {});

                    // Load an ad on the main thread.
                    runOnUiThread(() -> loadAds());
                })
                .start();
    }

    /**
     * Requests the top banner and the application-level ad through SpellingPickApplication, then
     * one interstitial and one rewarded ad from each of two ad units. The try block keeps an
     * exception in the first two from stopping the four loads that follow.
     */
    private void loadAds() {
        try {
            loadBannerAds();
            ((SpellingPickApplication)getApplication()).loadAd(MainActivity.this);
        }
        catch(Exception e) {    }

        loadInterstitialAdForAdmob();
        loadInterstitialAdForAdPlus();
        loadRewardedAdForAdmob();
        loadRewardedAdForAdPlus();

    }

    private void loadBannerAds() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        Log.i(TAG, "Loading Banner Ads");
        // Load and display the top banner ad.
        displayTopBannerAd();
        // Height in dp is pixels divided by density: 2400 px at density 2.75 gives about 873 dp,
        // which passes 850. A height of 2100 px or more qualifies whatever the density.
        if (dpHeight >= 850f || displayMetrics.heightPixels >= 2100) bigDisplay = true;

    }

    /**
     * Finds the top banner view and loads an anchored adaptive banner at a fixed width of 360.
     * Success only attaches logging callbacks and failure only logs, so no retry is scheduled
     * here.
     */
    private void displayTopBannerAd() {
        mTopAdView = findViewById(R.id.bannerTopAdView);

        int adWidthPixels = 360;
        BannerAdRequest adRequest =
                new BannerAdRequest.Builder(
                        "ca-app-pub-0000000000000000/0000000001",
                        AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidthPixels))
                        .build();

        mTopAdView.loadAd(
                adRequest,
                new AdLoadCallback<BannerAd>() {
                    @Override
                    public void onAdLoaded(BannerAd bannerAd) {
                        Log.i(TAG, "Top Banner Ad view loaded");
                        bannerAd.setAdEventCallback(
                                new BannerAdEventCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        Log.d(TAG, "Banner ad clicked.");
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        Log.d(TAG, "Banner ad recorded an impression.");
                                    }
                                });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.w(
                                TAG,
                                String.format(
                                        "Top Banner Ad view failed to load: %s", loadAdError.getMessage()));
                    }
                });
    }

    /**
     * Runs once the engine created in onCreate has started. The language is set to US English only
     * when initialisation reports SUCCESS.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS){
            // Set the voice language:
            tts.setLanguage(Locale.US);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

        // Request configuration for ads.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        // The consent form runs asynchronously. Its callback starts the ads SDK when requests are
        // allowed and rebuilds the options menu when a privacy entry is needed.
        googleMobileAdsConsentManager.gatherConsent(
                this,
                consentError -> {
                    if (consentError != null) {
                        // Consent not obtained in current session.
                        Log.w(
                                TAG,
                                String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
                    }

                    if (googleMobileAdsConsentManager.canRequestAds()) {
                        initializeMobileAdsSdk();
                    }

                    if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                        // Regenerate the options menu to include a privacy setting.
                        invalidateOptionsMenu();
                    }
                });
        // This attempts to load ads using consent obtained in the previous session.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            // Covers users whose consent is already stored, so ads can start without waiting for
            // the form callback. The AtomicBoolean makes the second call a no-op.
            initializeMobileAdsSdk();
        }

        // Preferences must be read before the displays and the first word load below, since
        // updatePointsDisplay, updateLevelDisplay and the level filter use curPoints and
        // curLevelPoints.
        LoadPreferences();

        related_info = new ArrayList<>();
        usedWordsList = new ArrayList<>();

        mMainLayout = findViewById(R.id.main_layout);

        mHintTextView = findViewById(R.id.hint_text);
        mResultScoreTextView = findViewById(R.id.result_score);
        mCurPointsTextView = findViewById(R.id.cur_points);
        updatePointsDisplay();
        mCurLevelTextView = findViewById(R.id.cur_level);
        // Besides the text, this recomputes curLevel from the stored level points, so the first
        // word drawn respects the saved level.
        updateLevelDisplay();
        mSpelling1Button = findViewById(R.id.spelling1);
        mSpelling1Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Answering ends the chance to strike out a choice for this word; the Next
                        // handler enables the button again.
                        mCrossOneButton.setEnabled(false);
                        onSpelling1ButtonClicked(view);
                    }
                }
        );

        mSpelling2Button = findViewById(R.id.spelling2);
        mSpelling2Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCrossOneButton.setEnabled(false);
                        onSpelling2ButtonClicked(view);
                    }
                }
        );

        mSpelling3Button = findViewById(R.id.spelling3);
        mSpelling3Button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCrossOneButton.setEnabled(false);
                        onSpelling3ButtonClicked(view);
                    }
                }
        );

        mNextButton = findViewById(R.id.next_question_btn);
        // Next stays disabled until a spelling button has been answered, so a word cannot be
        // skipped unanswered.
        mNextButton.setEnabled(false);
        mNextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When offline, the click returns before anything changes, leaving the
                        // answered word on screen.
                        if(!IsConnectedToInternet()) {
                            ShowInternetConnectionMessage();
                            return;
                        }
                        mInfoButton.clearAnimation();
                        // Must run before LoadAndDisplayNextWord overwrites correctSpellingIndex;
                        // otherwise the green text would stay on the old button.
                        ResetButtonTextColor(correctSpellingIndex);
                        // Removes the strike-out and re-enables that button. EnableSpellingButtons
                        // below then enables all three buttons anyway.
                        UndoCrossedSpellingChoice();
                        mCrossOneButton.setEnabled(true);
                        // The first loaded interstitial is shown and the flag cleared. If neither
                        // is loaded the flag stays set, and the next Next click tries again.
                        if (mInterstitialShowTime) { // Set when the level has just increased
                            if ( mAdmobInterstitialAd != null) {
                                mInterstitialShowTime = false;
                                mAdmobInterstitialAd.show(MainActivity.this);
                            } else if (mAdPlusInterstitialAd != null) {
                                mInterstitialShowTime = false;
                                mAdPlusInterstitialAd.show(MainActivity.this);
                            } else {
                                Log.d("Info", "The interstitial ad wasn't ready yet.");
                            }
                        }

                        // The next word loads right after show returns, without waiting for the
                        // interstitial to close.
                        LoadAndDisplayNextWord();
                        // The milestone check uses the level points after the last answer, for
                        // example 50. A wrong answer leaves the count on the milestone, so the
                        // offer repeats on later Next clicks until startReviewFlow's completion
                        // sets the session flag.
                        if (levelPointsAtRevDialogDisplayValue() && !revDialogDisplayedForSession) {
                            startReviewFlow();      // Only offered once per session.
                        }
                        EnableSpellingButtons();
                        mNextButton.setEnabled(false);
                        // The info button stays off until the new word has been answered.
                        mInfoButton.setEnabled(false);
                    }
                }
        );
        // This only configures the shared Animation object, so it can run before mInfoButton is
        // looked up.
        SetInfoButtonAnimationParameters();
        mInfoButton = findViewById(R.id.info_btn);
        mInfoButton.setEnabled(false);
        mInfoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before the prompt so that a rewarded ad started from it opens word
                        // info instead of adding points.
                        ShowWordInfoClicked = true;
                        ShowWatchAdForWordInfoMsg();        // Get permission to watch ad
                        view.clearAnimation();
                    }
                }
        );
        mCrossOneButton = findViewById(R.id.cross_one_btn);
        mCrossOneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /* Required minimum number of points currently: 10 */
                        if (curPoints < CROSS_ONE_POINTS_REQD) {
                            // With fewer than 10 points the player is offered a rewarded ad
                            // instead, and nothing is deducted.
                            ShowInsufficientPointsForCrossOneMsg();
                            return;
                        }
                        // Deduct points
                        curPoints -= CROSS_ONE_POINTS_REQD;
                        // Saved immediately, like the point changes after an answer or a reward.
                        updatePointsDisplay();
                        StorePreferences();
                        CrossOneSpellingChoice();
                        // One strike-out per word; only the Next handler enables the button again.
                        mCrossOneButton.setEnabled(false);
                    }
                }
        );
        // Must run before the first LoadAndDisplayNextWord call, which indexes into wordsInfo.
        LoadWordsInfo();        // Loads words information from json file into an object list
        // On the first run, one of the two built-in example words is shown instead of a database
        // word.
        if (newUser) {
            LoadAnExampleWordFirst();
            LoadAndDisplayExampleWord();
        }
        else {
            LoadAndDisplayNextWord();
        }
        newUser = false;        // Only do for one run
        // Starts the ReviewInfo request now for later use by startReviewFlow. Until the request
        // completes, revInfo stays null and no review is offered.
        activateReviewInfo();       // This is for App review (launch review dialog only once per session)

        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true /* enabled by default */) {
                    @Override
                    public void handleOnBackPressed() {
                        // Back moves the task to the background instead of finishing the activity.
                        moveTaskToBack(true);
                    }
                });

        // Created last, with this activity as the listener, so readiness arrives later in onInit.
        tts = new TextToSpeech(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadUsedWordsList();
        updatePointsDisplay();
        updateLevelDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop(){
        // Points and level points are also written here on every stop, in addition to the writes
        // made after each change.
        StorePreferences();
        super.onStop();
    }

    @Override
    public void onStart(){
        super.onStart();
        LoadPreferences();
    }

    @Override
    public void onDestroy() {
        if (mTopAdView != null) {
            mTopAdView.destroy();
        }

        if (mBottomAdView != null) {
            mBottomAdView.destroy();
        }

        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        // Show the menu entry only if privacy options are required
        MenuItem moreMenu = menu.findItem(R.id.action_more);
        // Depends on the consent manager, which is why the consent callback calls
        // invalidateOptionsMenu to rebuild this menu.
        moreMenu.setVisible(googleMobileAdsConsentManager.isPrivacyOptionsRequired());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup is anchored to the view whose id equals the selected item's id.
        View menuItemView = findViewById(item.getItemId());
        PopupMenu popup = new PopupMenu(this, menuItemView);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(
                popupMenuItem -> {
                    // Only the privacy entry is handled here; an error from the form is shown as a
                    // toast.
                    if (popupMenuItem.getItemId() == R.id.privacy_settings) {
                        // Let the user change their consent choices
                        googleMobileAdsConsentManager.showPrivacyOptionsForm(
                                this,
                                formError -> {
                                    if (formError != null) {
                                        Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                        return true;
                    }
                    return false;
                });
        return super.onOptionsItemSelected(item);
    }

    // Method for loading words database from json file in assets dir
    void LoadWordsInfo() {

        // Utils reads the JSON text, and Gson maps it to WordInfo objects. The TypeToken supplies
        // the list element type, which is erased at runtime.
        String jsonFileString = Utils.getJsonFromAssets(getApplicationContext(), "words_info.json");

        Gson gson = new Gson();

        Type wordListType = new TypeToken<List<WordInfo>>() { }.getType();

        wordsInfo = gson.fromJson(jsonFileString, wordListType);

        // Count the words per level for logging
        int Lvl1WrdCnt=0 ,Lvl2WrdCnt=0, Lvl3WrdCnt=0, Lvl4WrdCnt=0, Lvl5WrdCnt=0;
        // The twenty counters only feed the log message below. Words with a level outside 1 to 20
        // reach the default branch and appear only in the total count.
        int Lvl6WrdCnt=0, Lvl7WrdCnt=0, Lvl8WrdCnt=0, Lvl9WrdCnt=0, Lvl10WrdCnt=0;
        int Lvl11WrdCnt=0 ,Lvl12WrdCnt=0, Lvl13WrdCnt=0, Lvl14WrdCnt=0, Lvl15WrdCnt=0;
        int Lvl16WrdCnt=0, Lvl17WrdCnt=0, Lvl18WrdCnt=0, Lvl19WrdCnt=0, Lvl20WrdCnt=0;

        for (int i = 0; i < wordsInfo.size(); i++) {
            // Each entry is logged on its own line on every call.
            WordInfo wordInfo = wordsInfo.get(i);

            // log the data
            Log.i("data", "> Item " + i + "\n" + wordInfo);
            switch (wordInfo.level) {
                case 1: Lvl1WrdCnt++;
                    break;
                case 2: Lvl2WrdCnt++;
                    break;
                case 3: Lvl3WrdCnt++;
                    break;
                case 4: Lvl4WrdCnt++;
                    break;
                case 5: Lvl5WrdCnt++;
                    break;
                case 6: Lvl6WrdCnt++;
                    break;
                case 7: Lvl7WrdCnt++;
                    break;
                case 8: Lvl8WrdCnt++;
                    break;
                case 9: Lvl9WrdCnt++;
                    break;
                case 10: Lvl10WrdCnt++;
                    break;
                case 11: Lvl11WrdCnt++;
                    break;
                case 12: Lvl12WrdCnt++;
                    break;
                case 13: Lvl13WrdCnt++;
                    break;
                case 14: Lvl14WrdCnt++;
                    break;
                case 15: Lvl15WrdCnt++;
                    break;
                case 16: Lvl16WrdCnt++;
                    break;
                case 17: Lvl17WrdCnt++;
                    break;
                case 18: Lvl18WrdCnt++;
                    break;
                case 19: Lvl19WrdCnt++;
                    break;
                case 20: Lvl20WrdCnt++;
                    break;
                default: break;
            }
        }

        Log.i("Word Count Info", "Level 1 Count "+Lvl1WrdCnt + "\nLevel 2 Count "+Lvl2WrdCnt + "\nLevel 3 Count "+Lvl3WrdCnt + "\nLevel 4 Count "+Lvl4WrdCnt + "\nLevel 5 Count " + Lvl5WrdCnt + "\nLevel 6 Count "+Lvl6WrdCnt + "\nLevel 7 Count "+Lvl7WrdCnt + "\nLevel 8 Count "+Lvl8WrdCnt + "\nLevel 9 Count " + Lvl9WrdCnt + "\nLevel 10 Count "+Lvl10WrdCnt + "\nLevel 11 Count "+Lvl11WrdCnt + "\nLevel 12 Count "+Lvl12WrdCnt + "\nLevel 13 Count "+Lvl13WrdCnt + "\nLevel 14 Count "+Lvl14WrdCnt + "\nLevel 15 Count " + Lvl15WrdCnt + "\nLevel 16 Count "+Lvl16WrdCnt + "\nLevel 17 Count "+Lvl17WrdCnt + "\nLevel 18 Count "+Lvl18WrdCnt + "\nLevel 19 Count " + Lvl19WrdCnt + "\nLevel 20 Count "+Lvl20WrdCnt);
        Log.i("Total word count:", " "+wordsInfo.size());
    }

    // Method for loading and displaying the next word in the GUI
    void LoadAndDisplayNextWord() {
        // The hint, the word and its wrong spellings all come from this one index, so they belong
        // to the same word.
        int randomWordIndex = GetNextWordIndexInWordsInfoList();

        // Get Hint for the word and display
        String hint = wordsInfo.get(randomWordIndex).hint;
        mHintTextView.setText("Hint: " + hint);

        // Get word and load into word variable
        String word = wordsInfo.get(randomWordIndex).word;
        List<String> bad_spellings = wordsInfo.get(randomWordIndex).bad_spellings;

        // Get first bad spelling choice
        int badSpellingIndex1 = GetBadSpelling1Index(randomWordIndex);
        // The second index comes from GetBadSpelling2Index, which avoids the first index whenever
        // the list has two or more entries.
        String badSpelling1 = bad_spellings.get(badSpellingIndex1);

        // Get second bad spelling choice
        int badSpellingIndex2 = GetBadSpelling2Index(randomWordIndex, badSpellingIndex1);
        String badSpelling2 = bad_spellings.get(badSpellingIndex2);

        // Set as currently loaded word
        curWord = word;

        // Determine at which button correct spelling has to be loaded
        correctSpellingIndex = GetCorrectSpellingButtonLoadIndex();
        switch(correctSpellingIndex) {

            // Load spelling choice buttons according to correctSpellingIndex
            case 0: mSpelling1Button.setText(word);
                mSpelling2Button.setText(badSpelling1);
                mSpelling3Button.setText(badSpelling2);
                break;
            case 1: mSpelling2Button.setText(word);
                mSpelling1Button.setText(badSpelling1);
                mSpelling3Button.setText(badSpelling2);
                break;
            case 2: mSpelling3Button.setText(word);
                mSpelling1Button.setText(badSpelling1);
                mSpelling2Button.setText(badSpelling2);
                break;
        }
        // Load related_info variable with the word's info
        related_info = (ArrayList<String>) wordsInfo.get(randomWordIndex).related_info;
    }

    /**
     * Starts at a random index and walks forward until it finds a word at or below curLevel that
     * differs from prevWord and is not in usedWordsList. Instead of wrapping past the last entry,
     * the walk jumps to a new random index.
     */
    int GetNextWordIndexInWordsInfoList() {
        // Get a random index between 0 and size()-1
        Random rand = new Random();
        int wordListSize = wordsInfo.size();
        int wordIndex = rand.nextInt(wordListSize);
        int initialWordIndex = wordIndex;
        String word;
        boolean wordUsed;
        int wordLevel;
        boolean wordFound = false;     // Set once an unused word at or below curLevel is reached

        // With 500 words this gives 490, so the used list becomes eligible for reset once it holds
        // 490 words. With 10 words or fewer the value is 0 or less, and reset is armed on the
        // first pass.
        int highestIndexInUsedwordsList = wordsInfo.size()-10;
        int loopCount = 0;
        boolean returnIndex = false;
        // Any exception inside the search falls back to a random index of any level, with prevWord
        // set to that word.
        try {
            do {
                word = wordsInfo.get(wordIndex).word;
                wordLevel = wordsInfo.get(wordIndex).level;
                // The loop count and the used words list reset below keep the loop from running forever
                if (wordLevel > curLevel ) {         // Skip words above the current level
                    if (wordIndex < wordListSize - 1) { wordIndex++; } else { wordIndex = rand.nextInt(wordListSize); }
                } else {
                    // The match ignores case. Clearing prevWord means a later visit to the same
                    // word is accepted if that word is not in the used list.
                    if (word.compareToIgnoreCase(prevWord) == 0) {
                        prevWord = "";      // This prevents edge case infinite loop occurrences
                        if (wordIndex >= wordListSize - 1) { wordIndex = rand.nextInt(wordListSize); } else { wordIndex++; }
                    } else {
                        // contains compares case-sensitively, unlike the prevWord check above.
                        wordUsed = usedWordsList.contains(word);
                        if (!wordUsed) {
                            wordFound = true;
                        } else {     // or if word exists in usedWordsList
                            if (wordIndex >= wordListSize - 1) {
                                wordIndex = rand.nextInt(wordListSize);
                            } else {
                                wordIndex++;
                            }
                        }
                    }

                    if (wordIndex >= wordsInfo.size()) { wordIndex = 0;}
                    // Once armed, returnIndex stays true for the rest of this call.
                    if (usedWordsList.size() >= highestIndexInUsedwordsList) {returnIndex = true;}
                    // When the used list is near full and the scan has come back to or past its
                    // starting slot, the list and its file are both emptied and, unless this word
                    // was just found, a fresh random start is drawn.
                    if (returnIndex && (wordIndex >= initialWordIndex)) {
                        // The list and the file are cleared together, so the onResume reload does
                        // not bring the words back.
                        usedWordsList.clear();
                        ClearWordsListFile();
                        // A word that was just found is kept and returned even though the used
                        // list is now empty.
                        if (!wordFound) { wordIndex = rand.nextInt(wordsInfo.size()); }
                    }
                    ++loopCount;
                }
            } while (!wordFound && loopCount <= 10000);
            // After a successful search this records the returned word, so the next call skips it.
            prevWord = word;
        } catch (Exception e) { wordIndex = rand.nextInt(wordListSize); prevWord = wordsInfo.get(wordIndex).word; }
        return wordIndex;
    }

    // Gets the first bad spelling choice index value
    int GetBadSpelling1Index(int wordInfoObjListIndex) { // Generate a random index in bad_spellings list size range
        Random rand = new Random();
        // Needs at least one bad spelling, since nextInt(0) throws. The result is uniform over 0
        // to n-1.
        int n = wordsInfo.get(wordInfoObjListIndex).getBadSpellings().size();
        return rand.nextInt(n);
    }

    // Gets the second bad spelling choice index value
    int GetBadSpelling2Index(int wordInfoObjListIndex, int badSpelling1Index) {

        Random rand = new Random();
        int n= wordsInfo.get(wordInfoObjListIndex).getBadSpellings().size();

        // Take n = 3 and a first index of 1: a draw of 0 or 2 is kept, and a draw of 1 moves to 2,
        // which therefore comes up with probability 2/3. With a first index of 2, a clash wraps to
        // 0. With n = 1, both indices are 0.
        int result = rand.nextInt(n);
        if (result != badSpelling1Index)
            return result;

        // if result is equal to badSpelling1Index
        result = result < n-1 ? ++result : 0;
        return result;
    }

    // determines index at which correct spelling button will be loaded with corresponding word
    int GetCorrectSpellingButtonLoadIndex() {
        Random rand = new Random();
        // Uniform choice of 0, 1 or 2, matching the three button cases.
        return rand.nextInt(3);
    }

    // Click actions for spelling button 1
    private void onSpelling1ButtonClicked(View view) {
        // prevLevel is captured before scoring, so a level-up shows once updateLevelDisplay has
        // recomputed curLevel. For example, going from 19 to 20 level points moves level 2 to
        // level 3.
        int prevLevel = curLevel;
        // A disabled button has already been answered or struck out; the click is ignored without
        // counting an attempt.
        if ( !mSpelling1Button.isEnabled() ) return;
        ++attemptedWordsCount;
        // Correct answer
        if ( correctSpellingIndex==0) {
            ++correctlyAnsweredCount;
            ++curPoints;
            ++curLevelPoints;
            updatePointsDisplay();
            AnimateBackgroundForSuccess();
            // Must follow the curLevelPoints increment, because this call is what raises curLevel.
            updateLevelDisplay();
            StorePreferences();
            if (curLevel > prevLevel) {
                showLevelIncrementToast();
                // The interstitial waits for the next Next click.
                mInterstitialShowTime = true;
            }
            // A word is marked used only when answered correctly, so missed words can come up
            // again.
            usedWordsList.add(curWord);
            StoreUsedWordsList(curWord);
            // attemptedWordsCount is counted per session, so this dialog opens at most once per
            // session, and only when the fifth attempt is correct.
            if (attemptedWordsCount == 5 ) {  // Show word info on the fifth attempt
                ShowWordInfo();
            }
        }
        // Wrong answer
        else {
            AnimateBackgroundForFailure();
            // From level 10 up, a wrong answer costs one point.
            UpdateNegativePointsForLevels10AndAbove();
            ShowWordInfoAndInterstitialAdOnWrongSpellingClick();
        }
        // Display correct spelling in green
        TurnCorrectAnswerButtonTextGreen(correctSpellingIndex);
        DisableSpellingButtons();       // Disables spelling choice buttons
        mNextButton.setEnabled(true);      // Enables next button
        // Controlled animation of the info button(to suggest user to click info button)
        if ( mAdPlusRewardedAd == null && mAdmobRewardedAd == null && mAdPlusInterstitialAd == null || related_info.isEmpty() ) {
            // && binds tighter than ||, so this branch runs when related_info is empty, or when
            // neither rewarded ad nor mAdPlusInterstitialAd is loaded.
            mInfoButton.setEnabled(false);
        }
        else {
            mInfoButton.setEnabled(true);     // Enables info button
            mInfoButton.startAnimation(InfoBtnAnimation);   // Animates button
        }
        // Refreshes the "correct/attempted" text, for example "4/5".
        updateScoreDisplay();   // Updates the results (score display)

    }

    // Click actions for spelling button 2
    private void onSpelling2ButtonClicked(View view) {
        // Same flow as onSpelling1ButtonClicked, with correctSpellingIndex 1 marking this button
        // as correct.
        int prevLevel = curLevel;
        if ( !mSpelling2Button.isEnabled() ) return;
        ++attemptedWordsCount;
        // Correct answer
        if ( correctSpellingIndex == 1) {
            ++correctlyAnsweredCount;
            ++curPoints;
            ++curLevelPoints;
            updatePointsDisplay();
            AnimateBackgroundForSuccess();
            updateLevelDisplay();
            StorePreferences();
            if (curLevel > prevLevel) {
                showLevelIncrementToast();
                mInterstitialShowTime = true;
            }
            usedWordsList.add(curWord);
            StoreUsedWordsList(curWord);
            if (attemptedWordsCount == 5 ) { ShowWordInfo(); } // Show word info on the fifth attempt
        }
        // Wrong answer
        else {
            AnimateBackgroundForFailure();
            UpdateNegativePointsForLevels10AndAbove();
            ShowWordInfoAndInterstitialAdOnWrongSpellingClick();
        }

        TurnCorrectAnswerButtonTextGreen(correctSpellingIndex);     // Display correct spelling in green
        DisableSpellingButtons();    // Disables spelling choice buttons
        mNextButton.setEnabled(true);   // Enables next button
        // Controlled animation of the info button(to suggest user to click info button)
        if ( mAdPlusRewardedAd == null && mAdmobRewardedAd == null && mAdPlusInterstitialAd == null || related_info.isEmpty() ) {
            mInfoButton.setEnabled(false);
        }
        else {
            mInfoButton.setEnabled(true);     // Enables info button
            mInfoButton.startAnimation(InfoBtnAnimation);   // Animates button
        }
        updateScoreDisplay();   // Updates the results (score display)
    }

    // Click actions for spelling button 3
    private void onSpelling3ButtonClicked(View view) {
        // Same flow as onSpelling1ButtonClicked, with correctSpellingIndex 2 marking this button
        // as correct.
        int prevLevel = curLevel;
        if ( !mSpelling3Button.isEnabled() ) return;
        ++attemptedWordsCount;
        // Correct answer
        if ( correctSpellingIndex == 2) {
            ++correctlyAnsweredCount;
            ++curPoints;
            ++curLevelPoints;
            updatePointsDisplay();
            AnimateBackgroundForSuccess();
            updateLevelDisplay();
            StorePreferences();
            if (curLevel > prevLevel) {
                showLevelIncrementToast();
                mInterstitialShowTime = true;
            }
            usedWordsList.add(curWord);
            StoreUsedWordsList(curWord);
            if (attemptedWordsCount == 5 ) { ShowWordInfo(); } // Show word info on the fifth attempt
        }
        // Wrong answer
        else {
            AnimateBackgroundForFailure();
            UpdateNegativePointsForLevels10AndAbove();
            ShowWordInfoAndInterstitialAdOnWrongSpellingClick();
        }

        TurnCorrectAnswerButtonTextGreen(correctSpellingIndex);     // Display correct spelling in green
        DisableSpellingButtons();     // Disables spelling choice buttons
        mNextButton.setEnabled(true);
        // Controlled animation of the info button(to suggest user to click info button)
        if ( mAdPlusRewardedAd == null && mAdmobRewardedAd == null && mAdPlusInterstitialAd == null || related_info.isEmpty() ) {
            mInfoButton.setEnabled(false);
            }
        else {
            mInfoButton.setEnabled(true);     // Enables info button
            mInfoButton.startAnimation(InfoBtnAnimation);   // Animates button
        }
        updateScoreDisplay();   // Updates the results (score display)
    }

    // Points reduce by 1 for wrong answers at or above curLevel 10
    private void UpdateNegativePointsForLevels10AndAbove() {
        // Only curPoints drops and curLevelPoints is untouched, so a wrong answer never lowers the
        // level. At 0 points the decrement gives -1, which is clamped back to 0.
        if (curLevel >= 10) {
            if (--curPoints < 0 ) { curPoints = 0; }
            updatePointsDisplay();
            StorePreferences();
        }
    }

    // Updates the results(score display)
    private void updateScoreDisplay() {
        // Uses only the session counters, so the display restarts at 0/0 when the activity is
        // created again.
        mResultScoreTextView.setText(String.valueOf(correctlyAnsweredCount) + "/" + String.valueOf(attemptedWordsCount));
        RunTextViewAnimation(R.id.result_score);
    }

    // Displays points
    private void updatePointsDisplay() {
        // Every call also replays the scale animation on the points text.
        mCurPointsTextView.setText(String.valueOf(curPoints));
        RunTextViewAnimation(R.id.cur_points);
    }

    // Updates the displayed curLevel text
    private void updateLevelDisplay() {
        // Worked values: 9 level points give 0 + 1, which is level 1; 10 give level 2; 95 give
        // level 10, where wrong answers start to cost points.
        curLevel = (curLevelPoints / LEVEL_SIZE) + 1;       // curLevel increases after 10 points are earned
        mCurLevelTextView.setText(String.valueOf(curLevel));
        RunTextViewAnimation(R.id.cur_level);
    }

    // Puts together a display of the info for the word in the form of an alertDialog
    // also includes a TextToSpeech Button
    private void ShowWordInfo() {
        // Disabling here prevents a second open for this word; the prompt's Cancel and cancel
        // paths enable the button again.
        mInfoButton.setEnabled(false);
        String message = "";
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Get and concatenate all the related info
        for (String i : related_info) {
            // Each line is followed by a blank line, so two lines "a" and "b" give "a\n\nb\n\n".
            message += (i + "\n\n");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView scrollView = new ScrollView(this);
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.background_alert, null);

        // To later set the title of the popup contents as LinearLayout as follows -
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Title text params
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(15, 5, 15, 5);

        // Set Title for popup (contents of the popup)
        TextView tv = new TextView(this);
        tv.setText(curWord);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleLayout.addView(tv, textViewParams);

        // Button for playing audio
        ImageButton button = new ImageButton(this);
        button.setImageResource(R.drawable.play);
        button.setBackground(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tts != null) {
                    // QUEUE_FLUSH drops anything still queued, so repeated taps restart the word.
                    tts.speak(curWord, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }
        });
        titleLayout.addView(button);

        // To contain the message inside scrollview
        TextView messageText = new TextView(this);
        // The empty branch keeps the default text size on screens with at most 320 dpi and at most
        // 1280 px height; all other screens get 25sp.
        if (displayMetrics.densityDpi <= 320 && displayMetrics.heightPixels <= 1280) { }
        else { messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,25); }
        messageText.setText(message);
        messageText.setPadding(30, 20, 30, 20);

        // For vertical orientation
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(titleLayout); // This Title layout contains the title (word) + the TextToSpeech button in a horizontal orientation
        layout.addView(messageText);
        scrollView.addView(layout);

        // Add scrollview to the AlertDialog and create it
        builder.setView(scrollView);
        // OK only closes the dialog.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Replaces the shown dialog's window background with the app's alert drawable.
        alertDialog.getWindow().setBackgroundDrawable(myIcon);
    }

    // Alert dialog message to allow user to watch an ad in order to see wordinfo
    private void ShowWatchAdForWordInfoMsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView scrollView = new ScrollView(this);
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.background_alert, null);

        //  Set Title for popup (contents of the popup)
        TextView messageText = new TextView(this);
        messageText.setText(R.string.allow_word_info_msg);
        messageText.setPadding(30,20,30,20);

        // For vertical orientation
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(messageText);
        scrollView.addView(layout);

        builder.setView(scrollView);
        // Positive button (Watch Ad) shows an available ad, then the word info
        builder.setPositiveButton(R.string.watch_ad,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Order of preference: mAdPlusRewardedAd, then mAdmobRewardedAd, then
                        // either interstitial, then no ad. With a rewarded ad, word info opens
                        // later from the reward callback, which is why ShowWordInfoClicked stays
                        // true here.
                        if (mAdPlusRewardedAd != null) {
                            displayAdPlusRewardedAd();
                            // A load does work only when the ad field is already null. While the
                            // shown ad is still referenced, the new load comes from that ad's
                            // dismissal callback.
                            if ( !IsAdPlusRewardedAdLoading) loadAdPlusRewardedAd();
                        }
                        else  {
                            if (mAdmobRewardedAd != null) {
                                displayAdmobRewardedAd();
                                if ( !IsAdmobRewardedAdLoading) loadAdmobRewardedAd();
                            } else  if (mAdmobInterstitialAd != null) {
                                // An interstitial has no reward callback, so word info is opened
                                // right after the ad starts. The flag is cleared so that no extra
                                // ad runs on the next Next click.
                                mInterstitialShowTime = false;
                                mAdmobInterstitialAd.show(MainActivity.this);
                                ShowWordInfoClicked = false;
                                ShowWordInfo();
                            }
                            else if (mAdPlusInterstitialAd != null) {
                                mInterstitialShowTime = false;
                                mAdPlusInterstitialAd.show(MainActivity.this);
                                ShowWordInfoClicked = false;
                                ShowWordInfo();
                            }
                            else {
                                // With no ad loaded, word info opens directly.
                                ShowWordInfo();
                                ShowWordInfoClicked = false;
                            }
                        }
                    }
                }
        );

        // Set action for negative button (User can cancel the Alert Dialog if the chooses)
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears the pending request, so a later rewarded ad adds points instead
                        // of opening word info.
                        ShowWordInfoClicked = false;
                        mInfoButton.setEnabled(true);
                    }
                }
        );
        // Back or a tap outside ends the question as Cancel does
        builder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        ShowWordInfoClicked = false;
                        mInfoButton.setEnabled(true);
                    }
                }
        );
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(myIcon);
    }

    // Alert dialog message to allow user to watch an ad in order to get points
   private void ShowInsufficientPointsForCrossOneMsg() {
        // Generate AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView scrollView = new ScrollView(this);
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.background_alert, null);

        // Set up title for popup
        TextView messageText = new TextView(this);
        messageText.setText(R.string.insufficient_points_for_cross_one_msg);
        messageText.setPadding(30,20,30,20);

        // For vertical orientation
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(messageText);
        scrollView.addView(layout);

        builder.setView(scrollView);
        // Positive button (Add Points) shows a rewarded ad that adds points
        builder.setPositiveButton(R.string.add_points,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Here mAdmobRewardedAd is tried first, the reverse of the info prompt.
                        // With ShowWordInfoClicked false, the reward adds its amount to curPoints.
                        // If neither ad is loaded, the button only closes the dialog.
                        if (mAdmobRewardedAd != null) {
                            displayAdmobRewardedAd();
                            if ( !IsAdmobRewardedAdLoading) loadAdmobRewardedAd();
                        }
                        else if (mAdPlusRewardedAd != null) {
                            displayAdPlusRewardedAd();
                            if ( !IsAdPlusRewardedAdLoading) loadAdPlusRewardedAd();
                        }
                    }
                }
        );

        // Set action for negative button (User can cancel the Alert Dialog if the chooses)
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(myIcon);
    }

    // Disables all spelling choice buttons
    private void DisableSpellingButtons() {
        mSpelling1Button.setEnabled(false);
        mSpelling2Button.setEnabled(false);
        mSpelling3Button.setEnabled(false);
    }

    // Enables all spelling choice buttons
    private void EnableSpellingButtons() {
        mSpelling1Button.setEnabled(true);
        mSpelling2Button.setEnabled(true);
        mSpelling3Button.setEnabled(true);
    }

    /**
     * Builds the two built-in level-1 words used on a first run. The local related_info hides the
     * field of the same name, and this method leaves the field unchanged.
     */
    private void LoadAnExampleWordFirst() {
        List<String> badspellings;
        List<String> related_info;
        exampleWordsInfo = new ArrayList<WordInfo>();
        badspellings = new ArrayList<String>();
        related_info = new ArrayList<String>();
        badspellings.add("eest"); badspellings.add("este"); badspellings.add("easte");
        related_info.add("Noun: Direction of sun rise"); related_info.add("Example: Sun rises in the east.");
        exampleWordsInfo.add(new WordInfo("east", "A direction", 1, badspellings, related_info));
        badspellings.clear(); related_info.clear();

        badspellings.add("goud"); badspellings.add("goed"); badspellings.add("gud");
        related_info.add("Adjective: Satisfactory; pleasant"); related_info.add("Example: Everybody was happy to hear the good news.");
        exampleWordsInfo.add(new WordInfo("good", "Not bad", 1, badspellings, related_info));
    }

    /**
     * Mirrors LoadAndDisplayNextWord but draws from exampleWordsInfo and leaves prevWord alone.
     */
    void LoadAndDisplayExampleWord() {
        // Pick one of the words from the predefined arrayList
        Random rand = new Random();
        // Each of the two example words has an even chance.
        int exampleWordIndex = rand.nextInt(exampleWordsInfo.size());

        // Get Hint for the word and display
        String hint = exampleWordsInfo.get(exampleWordIndex).hint;
        mHintTextView.setText("Hint: " + hint);

        // Get word and load into word variable
        String word = exampleWordsInfo.get(exampleWordIndex).word;
        List<String> bad_spellings = exampleWordsInfo.get(exampleWordIndex).bad_spellings;

        // Get first bad spelling choice
        int badSpellingIndex1 = GetExampleWordBadSpelling1Index(exampleWordIndex);
        String badSpelling1 = bad_spellings.get(badSpellingIndex1);

        // Get second bad spelling choice
        int badSpellingIndex2 = GetExampleWordBadSpelling2Index(exampleWordIndex, badSpellingIndex1);
        String badSpelling2 = bad_spellings.get(badSpellingIndex2);

        // Set as currently loaded word
        curWord = word;

        // Determine at which button correct spelling has to be loaded
        correctSpellingIndex = GetCorrectSpellingButtonLoadIndex();
        switch(correctSpellingIndex) {

            // Load spelling choice buttons according to correctSpellingIndex
            case 0: mSpelling1Button.setText(word);
                mSpelling2Button.setText(badSpelling1);
                mSpelling3Button.setText(badSpelling2);
                break;
            case 1: mSpelling2Button.setText(word);
                mSpelling1Button.setText(badSpelling1);
                mSpelling3Button.setText(badSpelling2);
                break;
            case 2: mSpelling3Button.setText(word);
                mSpelling1Button.setText(badSpelling1);
                mSpelling2Button.setText(badSpelling2);
                break;
        }
        // Load related_info variable with the word's info
        related_info = (ArrayList<String>) exampleWordsInfo.get(exampleWordIndex).related_info;

    }

    // Gets the first bad spelling choice index value
    int GetExampleWordBadSpelling1Index(int exampleWordsObjListIndex) { // Generate a random index in bad_spellings list size range
        Random rand = new Random();
        int n = exampleWordsInfo.get(exampleWordsObjListIndex).getBadSpellings().size();
        return rand.nextInt(n);
    }

    // Gets the second bad spelling choice index value
    int GetExampleWordBadSpelling2Index(int exampleWordsObjListIndex, int firstIndex) {

        Random rand = new Random();
        int n= exampleWordsInfo.get(exampleWordsObjListIndex).getBadSpellings().size();

        // Same collision rule as GetBadSpelling2Index: with three spellings, a clash moves to the
        // next index or wraps to 0.
        int result = rand.nextInt(n);
        if (result != firstIndex)
            return result;

        // if result is equal to firstIndex
        result = result < n-1 ? ++result : 0;
        return result;
    }
    // Displays animation for successful spelling attempt
    private void AnimateBackgroundForSuccess() {
        if (mMainLayout != null) {
            // A fresh drawable is set each time, so the one-shot animation restarts on every
            // correct answer.
            Drawable img = ResourcesCompat.getDrawable(getResources(), R.drawable.background_success_anim_list, null);

            mMainLayout.setBackground(img);
            // The cast requires the resource to be an AnimationDrawable; any other drawable type
            // throws ClassCastException here.
            AnimationDrawable anim = (AnimationDrawable) mMainLayout.getBackground();
            anim.setEnterFadeDuration(500);
            anim.setExitFadeDuration(500);
            anim.setOneShot(true);
            anim.start();

        }
    }

    // Displays animation for unsuccessful spelling attempt
    private void AnimateBackgroundForFailure() {
        if (mMainLayout != null) {
            // Same sequence as the success animation, using the failure drawable.
            Drawable img = ResourcesCompat.getDrawable(getResources(), R.drawable.background_fail_anim_list, null);

            mMainLayout.setBackground(img);
            AnimationDrawable anim = (AnimationDrawable) mMainLayout.getBackground();
            anim.setEnterFadeDuration(500);
            anim.setExitFadeDuration(500);
            anim.setOneShot(true);
            anim.start();

        }
    }

    // Turns the spelling button text green if it corresponds to the correct spelling
    private void TurnCorrectAnswerButtonTextGreen(int correctSpellingIndex) {
        // Any value outside 0 to 2 leaves every button colour unchanged.
        switch(correctSpellingIndex){
            case 0:  mSpelling1Button.setTextColor(Color.parseColor("#00BB00"));
                break;
            case 1:  mSpelling2Button.setTextColor(Color.parseColor("#00BB00"));
                break;
            case 2:  mSpelling3Button.setTextColor(Color.parseColor("#00BB00"));
        }
    }

    // Resets the spelling button text to colour white
    private void ResetButtonTextColor(int correctSpellingIndex) {
        // Resets only one button, so it must receive the same index that
        // TurnCorrectAnswerButtonTextGreen received.
        switch(correctSpellingIndex){
            case 0:  mSpelling1Button.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:  mSpelling2Button.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:  mSpelling3Button.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    // Stores preference information (to be used when the user runs the app again)
    private void StorePreferences() {
        // getPreferences opens this activity's own preferences file, so these keys are shared only
        // with LoadPreferences.
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NEW_USER, false); // The value of newUser will always be false, even when the app is run again
        editor.putInt(CUR_POINTS, curPoints);
        editor.putInt(CUR_LEVEL_POINTS, curLevelPoints);
        // apply writes in the background and reports no failure.
        editor.apply();
    }

    // From SharedPreferences loads preference information such as points and level points
    private void LoadPreferences() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        newUser = sharedPreferences.getBoolean(NEW_USER, true);
        // A new player starts with 20 points, enough for two strike-outs at 10 points each.
        curPoints = sharedPreferences.getInt(CUR_POINTS, 20);
        curLevelPoints = sharedPreferences.getInt(CUR_LEVEL_POINTS, 0);
    }

    // Store current word in text file
    private void StoreUsedWordsList(String curWord) {
        // curWord is stored in the list before calling this function
        try { FileWriter fw = new FileWriter(this.getFilesDir() + "/" + mUsedSmallWordsListFileName, true);
            // The file is opened in append mode, one word per line. A write failure is only
            // logged, and the word then exists in the list but not in the file.
            fw.write(curWord+"\n");
            fw.close();
        }
        catch (IOException e) { Log.e("ErrInfo", "Could not store used words list file"); }
    }

    private void LoadUsedWordsList() {
        usedWordsList.clear();      // Refilled from the file, so a repeated resume adds no duplicates
        File file = new File(getFilesDir(), mUsedSmallWordsListFileName);
        file.setReadable(true);
        file.setWritable(true);
        try {
            // createNewFile returns true only when the file did not exist, so a first run ends
            // with an empty list and an empty file on disk.
            if( file.createNewFile() ){
                return;
            }
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            while (line != null) {
                // Each line is one word as written by StoreUsedWordsList; duplicates are kept as
                // they appear.
                usedWordsList.add(line);
                line = br.readLine();
            }
            fr.close();
        }
        catch (IOException e) {
            Log.e("ErrInfo", "Could not create UsedSmallWordsList.txt file!!!");
        }
    }

    // Appreview library related functions
    private void activateReviewInfo() {
        revManager = ReviewManagerFactory.create(this);                     // Initialize the Google Play
        // In-App Review API
        Task<ReviewInfo> requestRevInfo = revManager.requestReviewFlow();
        requestRevInfo.addOnCompleteListener(task -> {
            // A failed request leaves revInfo null, and startReviewFlow then does nothing this
            // session.
            if (task.isSuccessful()) { revInfo = task.getResult(); }
        });
    }

    private void startReviewFlow() {
        if (revInfo != null) {
            Task<Void> flow = revManager.launchReviewFlow(this, revInfo);
            // The flag is set when the flow completes, whatever the user did, so later milestones
            // this session are skipped.
            flow.addOnCompleteListener(task -> revDialogDisplayedForSession = true);
        }
    }

    // Returns true if level points are 50, 100, 200, 300, 400 or 500.
    private boolean levelPointsAtRevDialogDisplayValue() {
        // For example, 49 gives false, 50 gives true and 150 gives false.
        if (curLevelPoints == 50) { return true; }
        if (curLevelPoints == 100) { return true; }
        if (curLevelPoints == 200) { return true; }
        if (curLevelPoints == 300) { return true; }
        if (curLevelPoints == 400) { return true; }
        return (curLevelPoints == 500);
    }

    /**
     * Converts the screen width to dp, so 1080 px at density 2.625 gives 411, and asks for an
     * anchored adaptive size of that width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitialAdForAdmob() { loadAdmobInterstitialAd(); }

    private void loadAdmobInterstitialAd() {
        // Marks a load as in progress until one of the callbacks below clears it.
        IsAdmobInterstitialAdLoading = true;
        // Built as a local variable; the field with the same name is not assigned.
        AdRequest admobInterstitialAdRequest = new AdRequest.Builder("ca-app-pub-0000000000000000/0000000002").build();
        InterstitialAd.load(
                admobInterstitialAdRequest,
                new AdLoadCallback<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mAdmobInterstitialAd = ad;
                        IsAdmobInterstitialAdLoading = false;
                        Log.i("Info", "onAdLoaded");
                        mAdmobInterstitialAd.setAdEventCallback(new InterstitialAdEventCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed; load the next ad.
                                Log.d("TAG", "The ad was dismissed.");
                                // Every dismissal requests a new ad.
                                loadAdmobInterstitialAd();
                                }
                            @Override
                            public void onAdFailedToShowFullScreenContent(FullScreenContentError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("Info", "The Interstitial ad failed to show.");
                            }

                            // Clearing the field on show stops the same ad from being shown twice;
                            // the Next and wrong-answer handlers test this field for null.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                mAdmobInterstitialAd = null;
                                Log.d("Info", "The Interstitial ad was shown.");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
                        mAdmobInterstitialAd = null;
                        // Failure leaves the field null and clears the loading flag.
                        IsAdmobInterstitialAdLoading = false;
                        Log.i("ErrInfo", adError.getMessage());
                    }
                });
    }

    private void loadInterstitialAdForAdPlus() { loadAdPlusInterstitialAd(); }

    /**
     * Same lifecycle as loadAdmobInterstitialAd, for the second interstitial unit and its own
     * field and flag.
     */
    private void loadAdPlusInterstitialAd() {
        IsAdPlusInterstitialAdLoading = true;
        AdRequest adPlusInterstitialAdRequest = new AdRequest.Builder("/00000000000,00000000000/Ad.Plus-APP-Interstitial").build();
        InterstitialAd.load(
                adPlusInterstitialAdRequest,
                new AdLoadCallback<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mAdPlusInterstitialAd = ad;
                        IsAdPlusInterstitialAdLoading = false;
                        Log.i("Info", "onAdLoaded");
                        mAdPlusInterstitialAd.setAdEventCallback(new InterstitialAdEventCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed; load the next ad.
                                Log.d("TAG", "The ad was dismissed.");
                                loadAdPlusInterstitialAd();
                                }
                            @Override
                            public void onAdFailedToShowFullScreenContent(FullScreenContentError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("Info", "The Interstitial ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                mAdPlusInterstitialAd = null;
                                Log.d("Info", "The Interstitial ad was shown.");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
                        mAdPlusInterstitialAd = null;
                        IsAdPlusInterstitialAdLoading = false;
                        Log.i("ErrInfo", adError.getMessage());
                    }
                });
    }

    public void SetTopBannerAdViewListeners() {
    }

    public void SetBottomBannerAdViewListeners() {
    }

    // RewardedAd related functions

    private void loadRewardedAdForAdmob() { loadAdmobRewardedAd();
    }

    /**
     * Because of this null check, a request is sent only when no rewarded ad is held.
     */
    private void loadAdmobRewardedAd() {
        if (mAdmobRewardedAd == null) {
            IsAdmobRewardedAdLoading = true;
            AdRequest rewAdRequest = new AdRequest.Builder("ca-app-pub-0000000000000000/0000000003").build();
            RewardedAd.load(
                    rewAdRequest,
                    new AdLoadCallback<RewardedAd>() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            mAdmobRewardedAd = ad;
                            IsAdmobRewardedAdLoading = false;
                            Log.d("Info", "Ad was loaded.");
                            mAdmobRewardedAd.setAdEventCallback(new RewardedAdEventCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("Info", "Admob Rewarded Ad was shown.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(FullScreenContentError adError) {
                                    Log.d("Info", "Admob Rewarded Ad failed to show.");
                                    // Dropping the ad after a failed show lets the next load call
                                    // request a new one.
                                    mAdmobRewardedAd = null;
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // On dismissal a new ad is requested only if consent still
                                    // allows ad requests.
                                    mAdmobRewardedAd = null;
                                    Log.d("Info", "Admob Rewarded Ad was dismissed.");
                                    if (googleMobileAdsConsentManager.canRequestAds()) {
                                        loadRewardedAdForAdmob();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            mAdmobRewardedAd = null;
                            IsAdmobRewardedAdLoading = false;
                            Log.d("Info", adError.getMessage());
                        }
                    });
        }
    }

    private void displayAdmobRewardedAd() {
        if (mAdmobRewardedAd != null) {
            mAdmobRewardedAd.show(
                    this,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Runs on the main thread because it touches views and shared state.
                            // It either opens word info, when the info prompt started the ad, or
                            // adds the reward amount to curPoints, saves it and refreshes the
                            // display.
                            runOnUiThread(() -> {
                                                    if (ShowWordInfoClicked) {
                                                        ShowWordInfoClicked = false;
                                                        ShowWordInfo();
                                                    }
                                                    else {
                                                        Log.d("Info", "The user earned the reward.");
                                                        int rewardAmount = rewardItem.getAmount();
                                                        // For example, a reward amount of 10 added to 5
                                                        // points gives 15, enough for one strike-out.
                                                        curPoints += rewardAmount;
                                                        StorePreferences();
                                                        updatePointsDisplay();
                                                    }
                                                });
                                            }
                        }
                    );
        } else {
            Log.d("Info", "The rewarded ad wasn't ready yet.");
        }
    }

    private void loadRewardedAdForAdPlus() { loadAdPlusRewardedAd();
    }

    /**
     * Same lifecycle as loadAdmobRewardedAd, for the second rewarded unit and its own field and
     * flag.
     */
    private void loadAdPlusRewardedAd() {
        if (mAdPlusRewardedAd == null) {
            IsAdPlusRewardedAdLoading = true;
            AdRequest rewAdRequest = new AdRequest.Builder("/00000000000,00000000000/Ad.Plus-APP-Rewarded").build();
                                                // Load AdPlus ad
            RewardedAd.load(
                    rewAdRequest,
                    new AdLoadCallback<RewardedAd>() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            mAdPlusRewardedAd = ad;
                            IsAdPlusRewardedAdLoading = false;
                            Log.d("Info", "Ad was loaded.");

                            mAdPlusRewardedAd.setAdEventCallback(new RewardedAdEventCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("Info", "Admob Rewarded Ad was shown.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(FullScreenContentError adError) {
                                    Log.d("Info", "Admob Rewarded Ad failed to show.");
                                    mAdPlusRewardedAd = null;
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    mAdPlusRewardedAd = null;
                                    Log.d("Info", "Admob Rewarded Ad was dismissed.");
                                    if (googleMobileAdsConsentManager.canRequestAds()) {
                                        loadRewardedAdForAdPlus();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            mAdPlusRewardedAd = null;
                            IsAdPlusRewardedAdLoading = false;
                            Log.d("Info", adError.getMessage());
                        }
                    });
        }
    }

    private void displayAdPlusRewardedAd() {
        if (mAdPlusRewardedAd != null) {  //Shows AdPlus Ads
            mAdPlusRewardedAd.show(
                    this,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Same reward handling as in displayAdmobRewardedAd: word info when
                            // requested, otherwise points.
                            runOnUiThread(() -> {
                                                    if (ShowWordInfoClicked) {
                                                        ShowWordInfoClicked = false;
                                                        ShowWordInfo();
                                                    }
                                                    else {
                                                        Log.d("Info", "The user earned the reward.");
                                                        int rewardAmount = rewardItem.getAmount();
                                                        curPoints += rewardAmount;
                                                        StorePreferences();
                                                        updatePointsDisplay();
                                                    }
                                                });
                                            }
                        }
                    );
        } else {
            Log.d("Info", "The rewarded ad wasn't ready yet.");
        }
    }

    private void RunTextViewAnimation(int textId) {
        // A new Animation is loaded for each call.
        Animation animScale = AnimationUtils.loadAnimation(this, R.anim.textscale);
        // Reset the animation to start.
        animScale.reset();
        TextView textView = findViewById(textId);
        // Clearing first stops a running scale, so a quick repeat starts again from the beginning.
        textView.clearAnimation();
        textView.startAnimation(animScale);
    }

    public boolean IsConnectedToInternet() {
        // Only networks whose type name is WIFI or MOBILE count, and WIFI is checked before
        // MOBILE.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        for (int i = 0; i < info.length; i++)
            if (info[i].getTypeName().equalsIgnoreCase("WIFI") && info[i].isConnected())
                return true;

        for (int i = 0; i < info.length; i++)
            if (info[i].getTypeName().equalsIgnoreCase("MOBILE") && info[i].isConnected())
                return true;
        return false;
    }

    /**
     * The OK button only dismisses this message.
     */
    public void ShowInternetConnectionMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(R.string.internet_con_msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    // Clears words list txt file
    void ClearWordsListFile () {
        // Opening with append false truncates the file, and closing at once leaves it empty.
        try { new FileWriter(this.getFilesDir() + "/" + mUsedSmallWordsListFileName, false).close(); }
        catch (IOException e) { Log.e("ErrInfo", "Could not clear words list file"); }
    }

    // Crosses out one of the two bad spelling choices
    void CrossOneSpellingChoice() {
        Random rand = new Random();
        // For example, with the correct word at index 1, a draw of 0 strikes the first button and
        // a draw of 1 strikes the third.
        int randomNum = rand.nextInt(2);
        // The struck index is saved for UndoCrossedSpellingChoice. Disabling the button also makes
        // its click handler return early.
        switch (correctSpellingIndex) {
            case 0: if (randomNum == 0) {
                        crossSpellingChoiceButtonIndex = 1 ;
                        mSpelling2Button.setPaintFlags(mSpelling2Button.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        mSpelling2Button.setEnabled(false);}
                    else {
                        crossSpellingChoiceButtonIndex = 2 ;
                        mSpelling3Button.setPaintFlags(mSpelling3Button.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        mSpelling3Button.setEnabled(false);}
                    break;

            case 1: if (randomNum == 0) {
                crossSpellingChoiceButtonIndex = 0 ;
                mSpelling1Button.setPaintFlags(mSpelling1Button.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mSpelling1Button.setEnabled(false);}
            else {
                crossSpellingChoiceButtonIndex = 2 ;
                mSpelling3Button.setPaintFlags(mSpelling3Button.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mSpelling3Button.setEnabled(false);}
                break;

            case 2: if (randomNum == 0) {
                crossSpellingChoiceButtonIndex = 0 ;
                mSpelling1Button.setPaintFlags(mSpelling1Button.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mSpelling1Button.setEnabled(false);}
            else {
                crossSpellingChoiceButtonIndex = 1 ;
                mSpelling2Button.setPaintFlags(mSpelling2Button.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mSpelling2Button.setEnabled(false);}
                break;
        }
    }

    // If the corresponding button is crossed out
    void UndoCrossedSpellingChoice() {
        // The initial -1 matches no case. The strike-through check means an index left over from
        // an earlier word does nothing once that button's text is plain.
        switch (crossSpellingChoiceButtonIndex) {
            case 0: if(mSpelling1Button.getPaint().isStrikeThruText()){
                        mSpelling1Button.setPaintFlags(mSpelling1Button.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        mSpelling1Button.setEnabled(true);}
                    break;
            case 1: if(mSpelling2Button.getPaint().isStrikeThruText()){
                        mSpelling2Button.setPaintFlags(mSpelling2Button.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        mSpelling2Button.setEnabled(true);}
                    break;
            case 2: if(mSpelling3Button.getPaint().isStrikeThruText()){
                        mSpelling3Button.setPaintFlags(mSpelling3Button.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        mSpelling3Button.setEnabled(true);}
        }
    }

    private void SetInfoButtonAnimationParameters() {
        // With each 500 ms fade reversing, one blink in and out takes a second and repeats until
        // clearAnimation.
        InfoBtnAnimation.setDuration(500); // duration - half a second
        InfoBtnAnimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        InfoBtnAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        InfoBtnAnimation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in
    }

    private void showLevelIncrementToast() {
        float Multiplier = 1.35f;
        // On tall screens, as flagged by loadBannerAds, the level text is enlarged much more.
        if (bigDisplay) Multiplier = 4f;
        String LevelString = "Level: " + (curLevel);
        // The span covers the whole text, for example the 8 characters of "Level: 3".
        SpannableStringBuilder spanStr = new SpannableStringBuilder(Html.fromHtml("<font color='#a3074d' ><b>" + LevelString + "</b></font>"));
        spanStr.setSpan(new RelativeSizeSpan(Multiplier), 0, LevelString.length(), 0);
        Toast toast = Toast.makeText(this, spanStr, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    private void ShowWordInfoAndInterstitialAdOnWrongSpellingClick() {
        // Shows a toast. Only when the word has info lines does it then show the first loaded
        // interstitial and the word-info dialog.
        CharSequence message = "Wrong Answer";
        Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
        if (!related_info.isEmpty()) {
            if ( mAdmobInterstitialAd != null) {
                mAdmobInterstitialAd.show(this);
                mInterstitialShowTime = false;
            } else if (mAdPlusInterstitialAd != null) {
                mAdPlusInterstitialAd.show(this);
                mInterstitialShowTime = false;
            }
            try {
                // Pauses the main thread for 50 ms before deciding whether to open the dialog.
                Thread.sleep(50);
            } catch (InterruptedException e) { }
            // Showing an interstitial above clears mInterstitialShowTime. If no ad was shown and a
            // level-up interstitial is still pending, the flag stays true and the dialog is
            // skipped.
            if ( !mInterstitialShowTime) ShowWordInfo();
        }}
}
