/*
 * Robolectric tests of the spelling quiz's MainActivity, driven through button clicks, dialogs and
 * lifecycle steps. Each test calls start() with stored points, level points and an optional
 * used-words file, then checks the views, the "MainActivity" SharedPreferences and the used-words
 * file. Private state such as curWord and the ad fields is read by reflection through field().
 * setUp clears androidx-startup's static instance and reinstalls its provider so the app's
 * initializers run for each test. tearDown ends the activity, lets the process lifecycle reach the
 * background and detaches the application's observer. The first group covers what a player does;
 * the second covers the rules those actions rest on: levels, the penalty, choosing the next word
 * and emptying the used list.
 */
package com.galnenor.spellingpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The text colour given to the right choice once the answer is revealed.
     */
    private static final int GREEN = Color.parseColor("#00BB00");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    // ---- the jobs ----

    @Test
    public void firstRunShowsExampleWordThenLaterRunsStoredState() throws Exception {
        // A first run has no stored points, so the activity picks one of its two example words and
        // starts at 20 points and level 1.
        start(null, null);
        String word = (String) field(activity, "curWord");
        assertTrue(word, word.equals("east") || word.equals("good"));
        assertEquals(word.equals("east") ? "Hint: A direction" : "Hint: Not bad", text(R.id.hint_text));
        assertTrue(choiceTexts().contains(word));
        // The three choices must be distinct spellings, and one of them is the word.
        assertEquals(3, new HashSet<>(choiceTexts()).size());
        assertEquals("20", text(R.id.cur_points));
        assertEquals("1", text(R.id.cur_level));
        int[] at = new int[2];
        activity.findViewById(R.id.main_layout).getLocationInWindow(at);
        // The main layout must begin below the visible action bar, not under it.
        assertTrue(activity.getSupportActionBar().isShowing() && at[1] >= activity.getSupportActionBar().getHeight());

        controller.pause().stop().destroy();
        // The shown level follows the level points as levelPoints / 10 + 1, so 25 gives 3; the
        // cases in levelFollowsLevelPointsAndPenaltyStartsAtLevelTen bear out the same rule.
        prefs().edit().putInt("cur_points", 33).putInt("cur_level_points", 25).apply();
        start(null, null);
        assertEquals("33", text(R.id.cur_points));
        assertEquals("3", text(R.id.cur_level));
        // The new word's level comes from the assets and may not exceed the current level.
        assertTrue(levelOf((String) field(activity, "curWord")) <= 3);
    }

    @Test
    public void rightAnswerScoresAndLevelsUp() throws Exception {
        // With 9 level points, one right answer brings them to 10, so the level moves from 1 to 2
        // and points go from 20 to 21.
        start(20, 9);
        String word = (String) field(activity, "curWord");
        MaterialButton right = right();
        right.performClick();
        assertEquals("21", text(R.id.cur_points));
        assertEquals("2", text(R.id.cur_level));
        assertEquals("1/1", text(R.id.result_score));
        assertEquals(GREEN, right.getCurrentTextColor());
        assertFrameColour(true);
        assertEquals("Level: 2", ShadowToast.getTextOfLatestToast());
        // Only a right answer appends its word to the used file, one word per line.
        assertEquals(word + "\n", usedFileText());
        assertEquals(10, prefs().getInt("cur_level_points", -1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Object interstitial = field(activity, "mAdmobInterstitialAd");
        // Next shows the interstitial; a different object in the field afterwards means a new one
        // was loaded.
        click(R.id.next_question_btn);
        assertNotSame(interstitial, field(activity, "mAdmobInterstitialAd"));    // shown, then reloaded
    }

    @Test
    public void wrongAnswerShowsFailureAndWordInfo() throws Exception {
        // At level 1 a wrong answer costs nothing; it marks the right choice green, turns the
        // frame red, shows the interstitial and opens the word's info dialog.
        start(20, 0);
        String word = (String) field(activity, "curWord");
        Object interstitial = field(activity, "mAdmobInterstitialAd");
        wrong().performClick();
        idle();
        assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
        assertFrameColour(false);
        assertEquals(GREEN, right().getCurrentTextColor());
        assertEquals("20", text(R.id.cur_points));
        assertEquals("0/1", text(R.id.result_score));
        assertNotSame(interstitial, field(activity, "mAdmobInterstitialAd"));
        String info = dialogText();
        assertTrue(info, info.startsWith(word) && info.contains("Example: "));
        // A word answered wrongly is not recorded as used.
        assertEquals("", usedFileText());
    }

    @Test
    public void nextResetsChoicesAndNeedsInternet() throws Exception {
        start(20, 0);
        click(R.id.cross_one_btn);
        wrong().performClick();
        idle();
        String word = (String) field(activity, "curWord");

        // Offline, next only shows the connection dialog; the word stays and every choice stays
        // disabled.
        setOnline(false);
        click(R.id.next_question_btn);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.internet_con_msg), shadowOf(offline).getMessage().toString());
        assertEquals(word, field(activity, "curWord"));
        assertTrue(button(R.id.next_question_btn).isEnabled());
        for (MaterialButton b : choices()) assertFalse(b.isEnabled());    // the crossed-out one too
        assertEquals(GREEN, right().getCurrentTextColor());
        assertFalse(button(R.id.cross_one_btn).isEnabled());

        setOnline(true);
        click(R.id.next_question_btn);
        String next = (String) field(activity, "curWord");
        // The hint shown must be the one the assets give for the new word.
        for (WordInfo w : words()) if (w.word.equals(next)) assertEquals("Hint: " + w.hint, text(R.id.hint_text));
        assertTrue(choiceTexts().contains(next));
        for (MaterialButton b : choices()) {
            assertTrue(b.isEnabled());
            assertEquals(Color.WHITE, b.getCurrentTextColor());
            assertEquals(0, b.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The new question locks next and info until it is answered and unlocks cross-one.
        assertFalse(button(R.id.next_question_btn).isEnabled());
        assertFalse(button(R.id.info_btn).isEnabled());
        assertTrue(button(R.id.cross_one_btn).isEnabled());
    }

    @Test
    public void crossOneCostsTenPointsAndStrikesOneWrongChoice() throws Exception {
        start(20, 0);
        click(R.id.cross_one_btn);
        assertEquals("10", text(R.id.cur_points));
        assertEquals(10, prefs().getInt("cur_points", -1));
        int struck = 0;
        for (MaterialButton b : choices()) {
            if ((b.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0) {
                struck++;
                assertFalse(b.isEnabled());
                assertNotSame(right(), b);
            }
        }
        assertEquals(1, struck);
        assertTrue(right().isEnabled());
        assertFalse(button(R.id.cross_one_btn).isEnabled());
    }

    @Test
    public void wordInfoAfterAdOrCancel() throws Exception {
        start(20, 0);
        String word = (String) field(activity, "curWord");
        right().performClick();
        assertTrue(button(R.id.info_btn).isEnabled());

        click(R.id.info_btn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.allow_word_info_msg), allText(shadowOf(ask).getView()));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(button(R.id.info_btn).isEnabled());

        Object rewarded = field(activity, "mAdPlusRewardedAd");
        click(R.id.info_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(rewarded, field(activity, "mAdPlusRewardedAd"));
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogText(), dialogText().startsWith(word));
        // The dialog's image button speaks the word through TextToSpeech.
        findImageButton(shadowOf(info).getView()).performClick();
        assertEquals(word, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Info can be used only once per answered question.
        assertFalse(button(R.id.info_btn).isEnabled());
    }

    @Test
    public void insufficientPointsOffersRewardedAdThatAddsPoints() throws Exception {
        start(8, 0);
        right().performClick();    // 9 points
        click(R.id.info_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        click(R.id.info_btn);
        ShadowAlertDialog.getLatestAlertDialog().cancel();    // back
        click(R.id.next_question_btn);
        click(R.id.cross_one_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.insufficient_points_for_cross_one_msg),
                allText(shadowOf(dialog).getView()));
        // When points are too low, cross-one changes neither the points nor the choices.
        assertEquals("9", text(R.id.cur_points));
        for (MaterialButton b : choices()) assertTrue(b.isEnabled());

        // Accepting the rewarded ad adds 10 points, 9 to 19, and saves them.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("19", text(R.id.cur_points));
        assertEquals(19, prefs().getInt("cur_points", -1));
    }

    @Test
    public void pointsAndUsedWordsSurviveRestart() throws Exception {
        start(null, null);
        String word = (String) field(activity, "curWord");
        right().performClick();
        assertEquals(21, prefs().getInt("cur_points", -1));
        assertEquals(1, prefs().getInt("cur_level_points", -1));
        // Stopping the activity is what clears the new_user flag, so the next start reads the
        // stored state.
        controller.pause().stop();
        assertFalse(prefs().getBoolean("new_user", true));
        controller.destroy();

        start(null, null);
        assertEquals("21", text(R.id.cur_points));
        assertEquals("1", text(R.id.cur_level));
        // The used list is read back from the file on the next start.
        assertEquals(Arrays.asList(word), field(activity, "usedWordsList"));
    }

    @Test
    public void adsLoadAfterConsentAndReloadAfterClosing() throws Exception {
        start(20, 0);
        // The consent manager must allow ad requests before the banner and the four full-screen
        // ads load.
        assertTrue(GoogleMobileAdsConsentManager.getInstance(activity).canRequestAds());
        assertNotNull(field(activity, "mTopAdView"));
        for (String ad : new String[] {"mAdmobInterstitialAd", "mAdPlusInterstitialAd", "mAdmobRewardedAd", "mAdPlusRewardedAd"}) {
            assertNotNull(ad, field(activity, ad));
        }
        controller.pause().stop().destroy();
        // With 5 points, cross-one offers the rewarded ad; accepting it shows the AdMob rewarded
        // ad and loads a new one.
        start(5, 0);
        Object rewarded = field(activity, "mAdmobRewardedAd");
        click(R.id.cross_one_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(field(activity, "mAdmobRewardedAd"));
        assertNotSame(rewarded, field(activity, "mAdmobRewardedAd"));
    }

    @Test
    public void appOpenAdLoadedAndShownOnResumeAndProcessStart() throws Exception {
        start(20, 0);
        SpellingPickApplication app = (SpellingPickApplication) activity.getApplication();
        // The app-open ad lives in the application's manager, so it outlives the activity.
        Object manager = field(app, "adPlusAppOpenAdManager");
        Object ad = field(manager, "appOpenAd");
        assertNotNull(ad);

        controller.pause().resume();
        assertNotSame(ad, field(manager, "appOpenAd"));    // shown, closed and reloaded
        assertTrue(app.adPlusAppOpenAdShown);

        controller.pause().stop();
        // ProcessLifecycleOwner reports the background only after a delay; idling a second lets it
        // do so before restart brings the process to the foreground again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));    // the process goes to the background
        ad = field(manager, "appOpenAd");
        controller.restart();
        assertNotSame(ad, field(manager, "appOpenAd"));
        controller.resume();
    }

    @Test
    public void privacyOptionsFromTheActionBar() throws Exception {
        start(20, 0);
        // A PopupMenu's menu serves as a blank Menu, so the options menu can be inflated outside
        // the action bar.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_more).isVisible());
        assertNotNull(activity.findViewById(R.id.action_more));

        shadowOf(activity).clickMenuItem(R.id.action_more);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // The privacy entry reports itself handled.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(R.id.privacy_settings)));
        assertNull(ShadowToast.getLatestToast());    // the form closed with no error
    }

    @Test
    public void backMovesTaskToBackground() throws Exception {
        start(20, 0);
        // Back goes through the dispatcher and only moves the task to the back; the activity keeps
        // running.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reviewRequestedAtStartAndFlowSkippedWithoutPlay() throws Exception {
        // With 49 level points the next right answer reaches 50, a change from level 5 to 6.
        start(20, 49);
        assertNotNull(field(activity, "revManager"));
        assertNull(field(activity, "revInfo"));    // Google Play is absent: the request failed
        right().performClick();
        // Next must still give a usable question although no review flow was shown.
        click(R.id.next_question_btn);
        assertFalse((Boolean) field(activity, "revDialogDisplayedForSession"));
        assertTrue(right().isEnabled());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void levelFollowsLevelPointsAndPenaltyStartsAtLevelTen() throws Exception {
        // The level rule gives 0 to 1, 19 to 2, 20 to 3, 89 to 9 and 90 to 10; from level 10 a
        // wrong answer costs 1 point (5 to 4), and at 0 points it stays 0.
        int[][] cases = {    // points, level points, shown level, points after a wrong answer
                {5, 0, 1, 5}, {5, 19, 2, 5}, {5, 20, 3, 5}, {5, 89, 9, 5}, {5, 90, 10, 4}, {0, 120, 13, 0}};
        for (int[] c : cases) {
            start(c[0], c[1]);
            assertEquals(String.valueOf(c[2]), text(R.id.cur_level));
            wrong().performClick();
            idle();
            assertEquals(String.valueOf(c[3]), text(R.id.cur_points));
            assertEquals(c[3], prefs().getInt("cur_points", -1));
            // Each case needs a fresh activity, so the previous one is ended first.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void fifthAttemptRightShowsWordInfo() throws Exception {
        start(20, 0);
        // The four earlier right answers show no dialog; the fifth opens the word info for the
        // current word.
        for (int i = 1; i <= 5; i++) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            right().performClick();
            if (i < 5) click(R.id.next_question_btn);
        }
        assertTrue(dialogText().startsWith((String) field(activity, "curWord")));
    }

    @Test
    public void nextWordSkipsUsedWordsAndThePreviousWord() throws Exception {
        List<WordInfo> all = words();
        String first = all.get(0).word;
        String second = all.get(1).word;
        List<String> used = new ArrayList<>();
        // Every level-1 word but the first is marked used, which leaves the first as the only
        // candidate at level 1.
        for (WordInfo w : all) if (w.level == 1 && w != all.get(0)) used.add(w.word);
        start(20, 0, used.toArray(new String[0]));
        // A wrong answer keeps the current word out of the used file, so the next pick sees the
        // same used list.
        wrong().performClick();
        idle();
        click(R.id.next_question_btn);
        assertEquals(first, field(activity, "curWord"));    // the only unused level-1 word

        used.remove(second);    // now two are free: the previous word and the one after it
        writeUsedFile(used.toArray(new String[0]));
        // The rewritten file only takes effect because resuming rereads it; the previous word is
        // then skipped, so the second word is picked.
        controller.pause().resume();
        wrong().performClick();
        idle();
        click(R.id.next_question_btn);
        assertEquals(second, field(activity, "curWord"));
    }

    @Test
    public void usedListEmptiedOnlyWhenNearlyAllWordsUsed() throws Exception {
        List<WordInfo> all = words();
        String[] few = new String[5];
        for (int i = 0; i < few.length; i++) few[i] = all.get(i).word;
        // 200 level points put the player at level 21, so every word is within reach.
        start(20, 200, few);
        // Repeated resumes reread the file but must neither duplicate nor drop its entries.
        for (int i = 0; i < 9; i++) controller.pause().resume();    // e.g. an ad's screen in front
        wrong().performClick();
        idle();
        click(R.id.next_question_btn);
        // Five used words are far from the total, so the file keeps exactly the five.
        assertEquals(String.join("\n", few) + "\n", usedFileText());

        controller.pause().stop().destroy();
        // With all but ten words used, the next pick empties the used file.
        String[] most = new String[all.size() - 10];
        for (int i = 0; i < most.length; i++) most[i] = all.get(i).word;
        start(20, 200, most);
        wrong().performClick();
        idle();
        click(R.id.next_question_btn);
        assertEquals("", usedFileText());
        // Each open descriptor of the process is listed under /proc/self/fd; none may still
        // resolve to the used file.
        for (File fd : new File("/proc/self/fd").listFiles()) {    // and left closed
            assertNotEquals(usedFile().getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    // ---- host's part and helpers ----

    /** Starts MainActivity as Android does; null points means a first run, used words go to the file. */
    private void start(Integer points, Integer levelPoints, String... usedWords) throws Exception {
        // new_user false makes the activity read the given points instead of starting a first run.
        if (points != null) {
            prefs().edit().putBoolean("new_user", false).putInt("cur_points", points)
                    .putInt("cur_level_points", levelPoints).apply();
        }
        if (usedWords.length > 0) writeUsedFile(usedWords);
        setOnline(true);
        // Clears the dialog left by an earlier test, so "latest dialog" checks see only this
        // activity's dialogs.
        ShadowAlertDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        long end = System.currentTimeMillis() + 5000;
        // Waits up to five seconds for the AdPlus rewarded ad, idling the main looper between 10
        // ms sleeps so results arriving later are delivered; if the ad never arrives, start
        // returns anyway.
        while (field(activity, "mAdPlusRewardedAd") == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    private static void writeUsedFile(String... words) throws Exception {
        // Overwrites the file with one word per line, each ending in a newline, the same form the
        // activity writes.
        try (FileWriter fw = new FileWriter(usedFile())) {
            for (String w : words) fw.write(w + "\n");
        }
    }

    /** Android creates the app's providers before it starts; androidx-startup keeps its done list in a static. */
    @Before
    public void setUp() {
        // Without clearing this static, androidx-startup would consider its initializers done from
        // an earlier test and skip them.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.galnenor.spellingpick.androidx-startup");
    }

    /** Ends the activity and lets the process lifecycle reach the background, as for a fresh process next. */
    @After
    public void tearDown() {
        // Some tests have already destroyed the activity, so it is ended only if still alive.
        if (activity != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // ProcessLifecycleOwner is a process-wide singleton; without removal this test's
        // application would keep receiving lifecycle events in later tests.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((SpellingPickApplication) RuntimeEnvironment.getApplication());
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Both wifi and mobile are set, so no network of either type reports a different state.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(
                    online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // Android names each network's type; Robolectric's network infos leave the name unset.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    private static SharedPreferences prefs() {
        // The activity keeps cur_points, cur_level_points and new_user in this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private static File usedFile() {
        // The used-words file in the app's files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "UsedSmallWordsList.txt");
    }

    private static String usedFileText() throws Exception {
        return new String(Files.readAllBytes(usedFile().toPath()));
    }

    private static List<WordInfo> words() {
        // Parses the asset word list with Gson, the same list the activity picks from.
        String json = Utils.getJsonFromAssets(RuntimeEnvironment.getApplication(), "words_info.json");
        return new Gson().fromJson(json, new TypeToken<List<WordInfo>>() { }.getType());
    }

    private static int levelOf(String word) {
        for (WordInfo w : words()) if (w.word.equals(word)) return w.level;
        // A word missing from the assets fails the test.
        throw new AssertionError(word);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MaterialButton button(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        button(id).performClick();
        idle();
    }

    private List<MaterialButton> choices() {
        return Arrays.asList(button(R.id.spelling1), button(R.id.spelling2), button(R.id.spelling3));
    }

    private List<String> choiceTexts() {
        List<String> texts = new ArrayList<>();
        for (MaterialButton b : choices()) texts.add(b.getText().toString());
        return texts;
    }

    private MaterialButton right() throws Exception {
        // The right choice is the button whose text equals curWord.
        for (MaterialButton b : choices()) if (b.getText().toString().equals(field(activity, "curWord"))) return b;
        throw new AssertionError("no right choice");
    }

    private MaterialButton wrong() throws Exception {
        // Skips the right choice and any disabled choice, so a crossed-out spelling is never
        // returned.
        for (MaterialButton b : choices()) if (b != right() && b.isEnabled()) return b;
        throw new AssertionError("no wrong choice");
    }

    private void assertFrameColour(boolean success) {
        // Each frame of the background animation must be dominated by green after a right answer
        // and by red after a wrong one.
        AnimationDrawable anim = (AnimationDrawable) activity.findViewById(R.id.main_layout).getBackground();
        for (int i = 0; i < anim.getNumberOfFrames(); i++) {
            int c = ((ColorDrawable) anim.getFrame(i)).getColor();
            int main = success ? Color.green(c) : Color.red(c);
            assertTrue(main > Color.blue(c) && main > (success ? Color.red(c) : Color.green(c)));
        }
    }

    private static String dialogText() {
        return allText(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
    }

    private static String allText(View v) {
        // Joins the text of every TextView under the view, depth first, with no separator.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static ImageButton findImageButton(View v) {
        // Returns the first ImageButton found depth first, or null if there is none.
        if (v instanceof ImageButton) return (ImageButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageButton b = findImageButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
