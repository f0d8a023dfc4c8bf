/*
 * Drives ParentalLockDialog inside a Robolectric activity. It reads the addition question from the
 * equation view, clicks one of the four answer views, and checks the listener's calls, the stored
 * lock state, the toast and the EventBus close event. open() and answer() both idle the main
 * looper so that work posted by a click has run before anything is asserted.
 */
package com.cymevia.general.parentalLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cymevia.general.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ParentalLockDialogTest {

    /**
     * The position in this array is the answer index used by answer() and rightAnswerIndex(), from
     * 0 to 3.
     */
    private static final int[] ANSWER_IDS = {ParentalLockLayoutGenerator.ANSWER_1_TEXT_VIEW_ID,
            ParentalLockLayoutGenerator.ANSWER_2_TEXT_VIEW_ID, ParentalLockLayoutGenerator.ANSWER_3_TEXT_VIEW_ID,
            ParentalLockLayoutGenerator.ANSWER_4_TEXT_VIEW_ID};

    private AppCompatActivity activity;
    private final List<String> heard = new ArrayList<>();

    /**
     * Collects the type of every EventMessage posted on the default EventBus while it is
     * registered.
     */
    public static class CloseSubscriber {
        final List<EventMessage.MessageType> types = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            types.add(message.getMessageType());
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private ParentalLockDialog open(boolean isGate) {
        ParentalLockDialog dialog = ParentalLockDialog.startParentalDialog(activity, isGate, 0.722f, 0.04f,
                new ParentalLockDialog.IOnParentalDialogListener() {
                    @Override
                    public void onInputPass(boolean currentPassword) {
                        heard.add("pass " + currentPassword);
                    }

                    @Override
                    public void onCloseDialog() {
                        heard.add("close");
                    }
                });
        // Idling runs the queued main-thread work, so the dialog is showing before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private TextView view(ParentalLockDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** Checks the shown question and returns the index of its one right answer. */
    private int rightAnswerIndex(ParentalLockDialog dialog) {
        // For the text "3 + 4 = ?" the groups give 3 and 4, so the sum is 7, and the loop looks
        // for the answer view showing "7".
        Matcher m = Pattern.compile("(\\d+) \\+ (\\d+) = \\?")
                .matcher(view(dialog, ParentalLockLayoutGenerator.EQUATION_TEXT_VIEW_ID).getText());
        assertTrue(m.matches());
        int sum = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2));
        Set<String> answers = new HashSet<>();
        int right = -1;
        for (int i = 0; i < 4; i++) {
            String answer = view(dialog, ANSWER_IDS[i]).getText().toString();
            answers.add(answer);
            if (answer.equals(String.valueOf(sum))) {
                right = i;
            }
        }
        // The four answers are distinct, so at most one of them can equal the sum. A right index
        // of at least 0 means exactly one does.
        assertEquals(4, answers.size());
        assertTrue(right >= 0);
        return right;
    }

    private void answer(ParentalLockDialog dialog, int index) {
        view(dialog, ANSWER_IDS[index]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightAnswerTurnsLockOnAndClosesWithToast() {
        ParentalLockDialog dialog = open(false);
        answer(dialog, rightAnswerIndex(dialog));

        assertTrue(ParentalLockDialog.isParentalLockActive(activity));
        assertEquals("Parental lock is on", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("pass true", "close"), heard);
    }

    @Test
    public void wrongAnswerShowsTryAgainAndTapBringsNewQuestion() {
        ParentalLockDialog dialog = open(false);
        View feedback = dialog.findViewById(ParentalLockLayoutGenerator.FEEDBACK_MESSAGE_CONTAINER_ID);
        View equation = dialog.findViewById(ParentalLockLayoutGenerator.EQUATION_VIEW_CONTAINER_ID);
        assertEquals("Turn on parental lock", view(dialog, ParentalLockLayoutGenerator.PARENTAL_DIALOG_TITLE_ID).getText().toString());
        Set<String> questions = new HashSet<>();
        for (int round = 0; round < 20; round++) {
            questions.add(view(dialog, ParentalLockLayoutGenerator.EQUATION_TEXT_VIEW_ID).getText().toString());
            // The offset 1 + round % 3 cycles through 1, 2 and 3, so the chosen index is never the
            // right one. For example, with right = 2 the rounds pick 3, 0 and then 1.
            answer(dialog, (rightAnswerIndex(dialog) + 1 + round % 3) % 4);
            assertEquals(View.VISIBLE, feedback.getVisibility());
            assertEquals(View.INVISIBLE, equation.getVisibility());
            assertEquals("Tap to try again", view(dialog, ParentalLockLayoutGenerator.FEEDBACK_ACTION_TEXT_VIEW_ID).getText().toString());
            // Tapping the feedback hides it and shows the equation again.
            feedback.performClick();
            assertEquals(View.INVISIBLE, feedback.getVisibility());
            assertEquals(View.VISIBLE, equation.getVisibility());
        }
        // Over 20 wrong rounds at least two different questions must appear.
        assertTrue(questions.size() > 1);
        assertTrue(dialog.isShowing());
        // Wrong answers leave the stored lock state untouched.
        assertFalse(ParentalLockDialog.isLockStateChanged(activity));
    }

    @Test
    public void gateOnlyClosesWhileToggleTurnsActiveLockOff() {
        ParentalLockDialog gate = open(true);
        answer(gate, rightAnswerIndex(gate));
        assertFalse(gate.isShowing());
        assertFalse(ParentalLockDialog.isLockStateChanged(activity));
        // The gate only reports and closes, so no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("pass true", "close"), heard);

        // Storing the lock as on makes the next toggle dialog offer to turn it off.
        ParentalLockDialog.saveParentalLockState(activity, true);
        ParentalLockDialog toggle = open(false);
        assertEquals("Turn off parental lock", view(toggle, ParentalLockLayoutGenerator.PARENTAL_DIALOG_TITLE_ID).getText().toString());
        answer(toggle, rightAnswerIndex(toggle));
        assertFalse(ParentalLockDialog.isParentalLockActive(activity));
        assertEquals("Parental lock is off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitButtonClosesTellsListenerAndPostsCloseEvent() {
        CloseSubscriber subscriber = new CloseSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            ParentalLockDialog dialog = open(false);
            dialog.findViewById(ParentalLockLayoutGenerator.EXIT_BUTTON_ID).performClick();
            // idleFor runs the main-thread work scheduled within the next second, which the close
            // depends on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertFalse(dialog.isShowing());
            // Leaving by the exit button reports a failed pass and then the close.
            assertEquals(List.of("pass false", "close"), heard);
            assertEquals(List.of(EventMessage.MessageType.PARENTAL_DIALOG_CLOSE), subscriber.types);
            assertFalse(ParentalLockDialog.isLockStateChanged(activity));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
