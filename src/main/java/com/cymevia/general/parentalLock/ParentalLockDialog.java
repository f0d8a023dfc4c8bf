/*
 * Shows a translucent fullscreen dialog with a random addition question and four answer choices.
 * It serves either as a gate before opening Google Play or as the switch for a parental lock flag
 * kept in shared preferences. onCreate builds the view from ParentalLockLayoutGenerator, sized
 * from the smaller screen dimension. initDialog then looks up the views, and prepareDialog chooses
 * the title and message and generates a question. A tap on an answer goes to
 * checkResolutionResult: a right pick flips the stored flag (or, for the gate, just closes) and
 * reports success to the listener; a wrong pick shows a feedback panel, and tapping that panel
 * brings a fresh question.
 */
package com.cymevia.general.parentalLock;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevia.general.EventMessage;
import com.cymevia.general.assets_handling.StringAssetsUtils;
import com.cymevia.general.parentalLock.CustomCardView.KPCardView;
import com.cymevia.general.utils.KPLogger;
import com.cymevia.general.utils.ScreenUtils;
import com.cymevia.general.utils.SdkAnimationsUtils;
import com.cymevia.general.utils.SdkToast;
import com.cymevia.general.utils.SharedPreferencesUtils;
import com.cymevia.general.utils.Utils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog that lets an action through only after the right answer to a small sum is picked, and
 * reports the outcome through ParentLockDialogListener.
 */
public class ParentalLockDialog extends BaseDialog {

    /**
     * This class represent the parent popup entered pass input dialog.
     */

    private final String TAG = "ParentalLockDialog";
    /**
     * Shared preferences key holding whether the parental lock is on; it is read by
     * isParentalLockActive and written by saveParentalLockState.
     */
    public static final String PARENTAL_LOCK_ACTIVE_KEY = "PARENTAL_LOCK_ACTIVE_KEY_BOOLEAN";
    public static final float PIVOT_X_FACTOR = 0.722f;
    public static final float PIVOT_Y_FACTOR = 0.04f;
    private static final int DIALOG_BACKGROUND_CORNER_RADIUS = 4;
    private static final int DIALOG_BACKGROUND = Color.parseColor("#0fcaf7");
    private RelativeLayout mInnerViewContainer;
    private View mAnimatableView;
    private View mRootView;
    /**
     * Set when the right answer is picked. While it is true, closeParentalDialog skips its failure
     * report, and tapping the feedback panel resets it.
     */
    private boolean mIsLockChangeSuccessfully;
    /**
     * Side length in pixels taken from the smaller screen dimension, scaled to 80% on tablets; it
     * sizes the generated layout and the inner container.
     */
    private int mSize;
    private View mFeedbackMessageContainer;
    private TextView mFeedbackMessage;
    private TextView mFeedbackMessageAction;
    private Handler mHandler;
    private ParentLockDialogListener mParentLockDialogListener;
    private TextView mEquationTextView;
    private TextView mResTextView1;
    private TextView mResTextView2;
    private TextView mResTextView3;
    private TextView mResTextView4;
    private final int NUMBER_OF_COLUMNS = 4;
    /**
     * Position (0 to 3) of the correct sum among the four answer views; each call to
     * generateQuestionAnswerSequence sets it again.
     */
    private int mRightResultIndex;
    private Random random = new Random();
    /**
     * Reset to 0 in initDialog and raised on each wrong pick, and on a right pick when a listener
     * is set.
     */
    private int mCounter;
    private LinearLayout mEquationContainerView;
    private TextView mDialogTitleTextView;
    private TextView mDialogMessage;
    private boolean mIsGateToGooglePlay;
    private int[] mPopLocation;
    /**
     * Lock state read when prepareDialog runs. checkResolutionResult inverts this snapshot, not a
     * fresh read, when saving.
     */
    private boolean mIsLockActive;

    /**
     * The theme, cancel flags and FEATURE_NO_TITLE are all set here, before onCreate runs. Back
     * presses and outside touches can dismiss the dialog.
     */
    public ParentalLockDialog(final Context context, final boolean isGateToGooglePlay, final int[] popLocation) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopLocation = popLocation;
        mIsGateToGooglePlay = isGateToGooglePlay;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: screen sizes 1080 and 1920 give 1080. On a tablet with 1200 and 1920 the result
        // is 1200 * 0.8 = 960.
        mSize = Math.min(ScreenUtils.getScreenSize(getContext(), true), ScreenUtils.getScreenSize(getContext(), false));
        if (ScreenUtils.getIsTablet(getContext())) {
            mSize = (int) (mSize * 0.8f);
        }
        // The layout is generated in code with mSize, so mSize must be computed before this call.
        mRootView = ParentalLockLayoutGenerator.generateParentalLockView(getContext(), mSize);
        setContentView(mRootView);
        // setContentView must come first, since initDialog finds every view through mRootView.
        initDialog();
    }

    private void initDialog() {
        // The Handler is created first because closeParentalDialog clears it, and the exit button
        // can call that at any time after setup.
        mHandler = new Handler();
        initDialogBackgroundView();
        initTitle();
        initDialogWidth();
        initExitButton();
        // initTitle, initQuestionAnswerView and initMessageTextView must all run before
        // prepareDialog. It writes the title and message and fills the equation and answer views,
        // and a missing view would throw.
        initQuestionAnswerView();
        initMessageTextView();
        initFeedbackMessageView();
        prepareDialog();
        mCounter = 0;
    }

    private void initDialogBackgroundView() {
        final KPCardView backgroundCardView = mRootView.findViewById(ParentalLockLayoutGenerator.PARENTAL_CARDVIEW_ID);
        backgroundCardView.setRadius(Utils.dpTOpx(getContext(), DIALOG_BACKGROUND_CORNER_RADIUS));
        backgroundCardView.setCardBackgroundColor(DIALOG_BACKGROUND);
    }

    private void initFeedbackMessageView() {
        mFeedbackMessageContainer = mRootView.findViewById(ParentalLockLayoutGenerator.FEEDBACK_MESSAGE_CONTAINER_ID);
        // Sound effects are turned off for this panel, so its tap is silent.
        mFeedbackMessageContainer.setSoundEffectsEnabled(false);
        // Tapping the feedback panel resets the flow: it rereads the lock state, draws a new sum
        // and shows the equation again in place of the panel.
        mFeedbackMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                prepareDialog();
                if (mIsLockChangeSuccessfully) {
                    mIsLockChangeSuccessfully = false;
                }
                animateFeedBackMessageBack();
            }
        });

        mFeedbackMessage = mRootView.findViewById(ParentalLockLayoutGenerator.FEEDBACK_MESSAGE_TEXT_VIEW_ID);
        mFeedbackMessageAction = mRootView.findViewById(ParentalLockLayoutGenerator.FEEDBACK_ACTION_TEXT_VIEW_ID);
        mInnerViewContainer = mRootView.findViewById(ParentalLockLayoutGenerator.INNER_VIEW_CONTAINER_ID);
        mInnerViewContainer.getLayoutParams().width = mSize;
        // Integer division runs before the float multiply. Example: mSize 1080 gives 1080 / 4 =
        // 270, and 270 * 1.85 = 499.5, which truncates to 499.
        mInnerViewContainer.getLayoutParams().height = (int) (mSize / NUMBER_OF_COLUMNS * 1.85f);
    }

    private void initTitle() {
        mDialogTitleTextView = mRootView.findViewById(ParentalLockLayoutGenerator.PARENTAL_DIALOG_TITLE_ID);
    }

    private void initDialogWidth() {
        mAnimatableView = mRootView.findViewById(ParentalLockLayoutGenerator.ANIMATABLE_VIEW);
        if (!ScreenUtils.getIsTablet(getContext())) {
            // Repeats the mSize rule (smaller screen dimension, 80% on tablets) for the animatable
            // view's width.
            mAnimatableView.getLayoutParams().width = Math.min(ScreenUtils.getScreenSize(getContext(), true), ScreenUtils.getScreenSize(getContext(), false));
        } else {
            mAnimatableView.getLayoutParams().width = (int) (Math.min(ScreenUtils.getScreenSize(getContext(), true), ScreenUtils.getScreenSize(getContext(), false)) * 0.8f);
        }
    }

    private void prepareDialog() {
        try {
            // The lock state is reread on every call, so a reopened question reflects any state
            // saved in the meantime.
            mIsLockActive = isParentalLockActive(getContext());
            // The Google Play gate takes precedence over the lock state for both the title and the
            // message texts.
            if (mIsGateToGooglePlay) {
                mDialogTitleTextView.setText(StringAssetsUtils.getLangString(getContext(), "parentalLockDialogTitleForGooglePlay"));
            } else if (mIsLockActive) {
                mDialogTitleTextView.setText(StringAssetsUtils.getLangString(getContext(), "parentalLockDialogTitleDeActivate"));
            } else {
                mDialogTitleTextView.setText(StringAssetsUtils.getLangString(getContext(), "parentalLockDialogTitleActivate"));
            }
            if (mIsGateToGooglePlay) {
                mDialogMessage.setText(StringAssetsUtils.getLangString(getContext(), "parentalLockDialogMessageGooglePlayGateNew"));
            } else if (mIsLockActive) {
                mDialogMessage.setText(StringAssetsUtils.getLangString(getContext(), "parentalLockDialogMessageParentalLockDeactivationNew"));
            } else {
                mDialogMessage.setText(StringAssetsUtils.getLangString(getContext(), "parentalLockDialogMessageParentalLockActivationNew"));
            }
        } catch (Exception e) {
            KPLogger.e(TAG, "Error when trying to prepareDialog: " + e.getMessage());
        }
        generateQuestionAnswerSequence();
    }

    private void initMessageTextView() {
        mDialogMessage = mRootView.findViewById(ParentalLockLayoutGenerator.PARENTAL_LOCK_DIALOG_MESSAGE_TEXTVIEW_ID);

    }

    private void initExitButton() {
        final View sdkExitButton = mRootView.findViewById(ParentalLockLayoutGenerator.EXIT_BUTTON_ID);
        sdkExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes only when the click animation ends, not as soon as the button
                // is tapped.
                SdkAnimationsUtils.animateClick(view, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        closeParentalDialog();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }
        });

    }

    private void initQuestionAnswerView() {
        mEquationContainerView = mRootView.findViewById(ParentalLockLayoutGenerator.EQUATION_VIEW_CONTAINER_ID);
        mEquationTextView = mRootView.findViewById(ParentalLockLayoutGenerator.EQUATION_TEXT_VIEW_ID);
        mResTextView1 = mRootView.findViewById(ParentalLockLayoutGenerator.ANSWER_1_TEXT_VIEW_ID);
        // Each answer view passes its fixed position (0 to 3), which checkResolutionResult
        // compares with mRightResultIndex.
        mResTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                checkResolutionResult(0);
            }
        });
        mResTextView2 = mRootView.findViewById(ParentalLockLayoutGenerator.ANSWER_2_TEXT_VIEW_ID);
        mResTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                checkResolutionResult(1);
            }
        });
        mResTextView3 = mRootView.findViewById(ParentalLockLayoutGenerator.ANSWER_3_TEXT_VIEW_ID);
        mResTextView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                checkResolutionResult(2);
            }
        });
        mResTextView4 = mRootView.findViewById(ParentalLockLayoutGenerator.ANSWER_4_TEXT_VIEW_ID);
        mResTextView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                checkResolutionResult(3);
            }
        });
    }

    private void checkResolutionResult(final int resultIndex) {
        try {
            if (resultIndex == mRightResultIndex) {
                // The flag is set before any close, so that closeParentalDialog does not first
                // report a failed entry.
                mIsLockChangeSuccessfully = true;
                if (mIsGateToGooglePlay) {
                    closeParentalDialog();
                } else {
                    // Saves the opposite of the snapshot taken in prepareDialog: an active lock is
                    // switched off and an inactive one switched on.
                    if (mIsLockActive) {
                        saveParentalLockState(getContext(), false);
                    } else {
                        saveParentalLockState(getContext(), true);
                    }
                    // animateFeedBackMessageSuccess closes the dialog, so the success report below
                    // reaches the listener after the dialog-close event has been posted.
                    animateFeedBackMessageSuccess(mIsLockActive);
                }
                if (mParentLockDialogListener != null) {
                    // Success is reported only when a listener is set, and the counter rises only
                    // in that case too.
                    mParentLockDialogListener.onPasswordEntered(true);
                    mCounter++;
                }
            } else {
                // A wrong pick leaves the stored state unchanged and shows the retry panel in
                // place of the equation.
                animateFeedBackMessageError();
            }
        } catch (final Exception e) {
            KPLogger.e(TAG, "Error when trying to handle lock icon click: " + e.getMessage());
        }
    }

    private void generateQuestionAnswerSequence() {
        final int numberOfPossibleValues = 20;
        final int[] alreadyInUse = new int[numberOfPossibleValues];
        final int[] resultBasket = new int[NUMBER_OF_COLUMNS];
        // Each operand is drawn from 0 to 8, so the correct sum lies between 0 and 16.
        final int x1 = random.nextInt(9);
        final int x2 = random.nextInt(9);
        mRightResultIndex = random.nextInt(NUMBER_OF_COLUMNS); // place for right result
        resultBasket[mRightResultIndex] = x1 + x2;
        // Example: x1 = 3, x2 = 5 and mRightResultIndex = 2 put 8 at slot 2. Slot 0 might draw 8
        // (rejected, equal to the sum) and then 11 (accepted). Slots 1 and 3 then need values
        // other than 8 and 11.
        for (int res = 0; res < NUMBER_OF_COLUMNS; res++) {
            if (res != mRightResultIndex) {
                do {
                    // Wrong answers are drawn from 0 to 18. alreadyInUse keeps them distinct from
                    // one another, and the comparison keeps them apart from the correct sum. Three
                    // values are needed out of at least 18 candidates, so the retry loop always
                    // ends.
                    int possibleResolution = random.nextInt(numberOfPossibleValues - 1);
                    resultBasket[res] = possibleResolution;
                    if (alreadyInUse[possibleResolution] == 0
                            && possibleResolution != resultBasket[mRightResultIndex]) {
                        alreadyInUse[possibleResolution] = 1;
                        break;
                    }
                } while (true);
            }
        }
        // The sum itself is never written into the equation text, only into its answer slot.
        mEquationTextView.setText(x1 + " + " + x2 + " = " + "?");
        // Copies resultBasket into the four answer views in slot order, matching the indexes the
        // click listeners pass.
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            switch (i) {
                case 0:
                    mResTextView1.setText(resultBasket[i] + "");
                    break;
                case 1:
                    mResTextView2.setText(resultBasket[i] + "");
                    break;
                case 2:
                    mResTextView3.setText(resultBasket[i] + "");
                    break;
                case 3:
                    mResTextView4.setText(resultBasket[i] + "");
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        // openDialog from BaseDialog displays the dialog. The animatable view is made visible both
        // now and again once the global layout pass finishes.
        super.openDialog();
        mAnimatableView.setVisibility(View.VISIBLE);

        Utils.setOnGlobalLayoutFinishListener(mAnimatableView, new Utils.OnGlobalLayoutFinishedListener() {
            @Override
            public void onLayoutFinished() {
                mAnimatableView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void closeParentalDialog() {
        // Pending Handler messages and callbacks are dropped before the close, so none run after
        // the dialog is gone.
        mHandler.removeCallbacksAndMessages(null);
        // A close after the right answer reports no failed entry; the success is reported after it.
        if (mParentLockDialogListener != null && !mIsLockChangeSuccessfully) {
            mParentLockDialogListener.onPasswordEntered(false);
        }
        closeDialog();
    }

    @Override
    public void closeDialog() {
        // The close event is posted before the base class closes. If posting fails, the failure is
        // logged and the dialog still closes.
        try {
            final EventMessage messageToSend = new EventMessage(EventMessage.MessageType.PARENTAL_DIALOG_CLOSE);
            EventBus.getDefault().post(messageToSend);
        } catch (final Exception e) {
            KPLogger.e(TAG, "Error when trying to send parental dialog close message: " + e.getMessage());
        }
        super.closeDialog();
    }

    public void setParentLockDialogListener(final ParentLockDialogListener listener) {
        mParentLockDialogListener = listener;
    }

    /**
     * Callback for the answer outcome. It receives true after a right pick, and false when the
     * dialog is closed through closeParentalDialog without one.
     */
    public interface ParentLockDialogListener {
        void onPasswordEntered(boolean correctPassword);
    }

    private void animateFeedBackMessageError() {
        // Each wrong pick raises the counter even when several happen in a row.
        ++mCounter;
        final String markWord = StringAssetsUtils.getLangString(getContext(), "parentalLockDialogWrongSelectionTryAgain");
        final String errorMessage = StringAssetsUtils.getLangString(getContext(), "parentalLockDialogWrongSelection");
        final Spannable errorMessageSpannable = new SpannableString(errorMessage);
        final Spannable actionMessageSpannable = new SpannableString(markWord);
        // Only the "try again" action text is made bold; the error message keeps its normal style.
        actionMessageSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, actionMessageSpannable.length(), 0);
        mFeedbackMessage.setText(errorMessageSpannable);
        mFeedbackMessageAction.setText(actionMessageSpannable);
        mFeedbackMessageContainer.setVisibility(View.VISIBLE);
        // The equation is hidden rather than removed, so its space in the layout is kept for when
        // animateFeedBackMessageBack shows it again.
        mEquationContainerView.setVisibility(View.INVISIBLE);
    }

    private void animateFeedBackMessageSuccess(boolean isLockActivated) {
        // A true value means the lock was on before the pick and has just been switched off, so
        // the deactivated text is shown.
        if (isLockActivated) {
            closeParentalDialog();
            SdkToast.getSdkInstance(getContext()).showToast(StringAssetsUtils.getLangString(getContext(), "parentalLockDialogLockDeactivatedTitle"), Toast.LENGTH_LONG);
        } else {
            closeParentalDialog();
            SdkToast.getSdkInstance(getContext()).showToast(StringAssetsUtils.getLangString(getContext(), "parentalLockDialogLockActivatedTitle"), Toast.LENGTH_LONG);
        }
        // These visibility changes run after closeParentalDialog has been called, on the views of
        // the closing dialog.
        mFeedbackMessageContainer.setVisibility(View.VISIBLE);
        mInnerViewContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses animateFeedBackMessageError. The new question itself comes from the prepareDialog
     * call in the panel's click handler.
     */
    private void animateFeedBackMessageBack() {
        mFeedbackMessageContainer.setVisibility(View.INVISIBLE);
        mEquationContainerView.setVisibility(View.VISIBLE);
    }

    /*************************************
     * Parental lock dialog management
     ************************************/

    public static ParentalLockDialog startParentalDialog(final Context context, final boolean isGateToGooglePlay, final float popXFactor, final float popYFactor, final IOnParentalDialogListener listener) {
        // Example: screen sizes 1080 and 1920 with factors 0.722 and 0.04 give 779 and 76, after
        // truncation from 779.76 and 76.8.
        final int[] popLocation = new int[2];
        popLocation[0] = (int) (ScreenUtils.getScreenSize(context, true) * popXFactor);
        popLocation[1] = (int) (ScreenUtils.getScreenSize(context, false) * popYFactor);
        final ParentalLockDialog parentalLockDialog = new ParentalLockDialog(context, isGateToGooglePlay, popLocation);
        // Both wrappers call the given listener without a null check, so a non-null listener is
        // required.
        parentalLockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal by back press, outside touch or a programmatic close all reach
                // onCloseDialog.
                listener.onCloseDialog();
            }
        });
        parentalLockDialog.setParentLockDialogListener(new ParentalLockDialog.ParentLockDialogListener() {
            @Override
            public void onPasswordEntered(final boolean correctPassword) {
                listener.onInputPass(correctPassword);
            }
        });
        // The dialog is shown before it is returned, so the caller gets an already visible
        // instance.
        parentalLockDialog.show();
        return parentalLockDialog;
    }

    public static boolean isParentalLockActive(final Context context) {
        // Reads the flag through SharedPreferencesUtils under PARENTAL_LOCK_ACTIVE_KEY; whatever
        // it returns when nothing is stored decides the first title.
        return SharedPreferencesUtils.loadBooleanValue(context, PARENTAL_LOCK_ACTIVE_KEY);
    }

    public static void saveParentalLockState(final Context context, final boolean parentalLockActive) {
        // Writes through SharedPreferencesUtils, so the value persists past this dialog and is
        // picked up by the next isParentalLockActive call.
        SharedPreferencesUtils.saveBooleanValue(context, PARENTAL_LOCK_ACTIVE_KEY, parentalLockActive);
    }

    public static boolean isLockStateChanged(final Context context) {
        // Tells whether SharedPreferencesUtils reports boolean data stored under the key. The
        // value only gets stored after a successful toggle.
        return SharedPreferencesUtils.hasBooleanSharedPreferencesData(context, PARENTAL_LOCK_ACTIVE_KEY);
    }

    /**
     * Caller-facing callbacks. startParentalDialog maps ParentLockDialogListener outcomes to
     * onInputPass and dialog dismissal to onCloseDialog.
     */
    public interface IOnParentalDialogListener {
        void onInputPass(boolean currentPassword);

        void onCloseDialog();
    }

}
