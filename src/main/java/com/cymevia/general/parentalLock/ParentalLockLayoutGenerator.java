package com.cymevia.general.parentalLock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevia.general.parentalLock.CustomCardView.KPCardView;

/**
 * Builds the parental lock dialog's views in code, every size taken from the given dialog size:
 * a card with the title, the exit button and the message, then the inner container that holds
 * the equation with its four answers and, above it and hidden at first, the feedback message.
 */
public class ParentalLockLayoutGenerator
{
	public static final int ANIMATABLE_VIEW = 0x0C0A1001;
	public static final int PARENTAL_CARDVIEW_ID = 0x0C0A1002;
	public static final int PARENTAL_DIALOG_TITLE_ID = 0x0C0A1003;
	public static final int EXIT_BUTTON_ID = 0x0C0A1004;
	public static final int PARENTAL_LOCK_DIALOG_MESSAGE_TEXTVIEW_ID = 0x0C0A1005;
	public static final int INNER_VIEW_CONTAINER_ID = 0x0C0A1006;
	public static final int EQUATION_VIEW_CONTAINER_ID = 0x0C0A1007;
	public static final int EQUATION_TEXT_VIEW_ID = 0x0C0A1008;
	public static final int ANSWER_1_TEXT_VIEW_ID = 0x0C0A1009;
	public static final int ANSWER_2_TEXT_VIEW_ID = 0x0C0A100A;
	public static final int ANSWER_3_TEXT_VIEW_ID = 0x0C0A100B;
	public static final int ANSWER_4_TEXT_VIEW_ID = 0x0C0A100C;
	public static final int FEEDBACK_MESSAGE_CONTAINER_ID = 0x0C0A100D;
	public static final int FEEDBACK_MESSAGE_TEXT_VIEW_ID = 0x0C0A100E;
	public static final int FEEDBACK_ACTION_TEXT_VIEW_ID = 0x0C0A100F;

	private static final int SCREEN_DIM_COLOR = Color.parseColor("#80000000");
	private static final int TEXT_COLOR = Color.parseColor("#212121");
	private static final int BUTTON_COLOR = Color.WHITE;
	private static final int[] ANSWER_IDS = {ANSWER_1_TEXT_VIEW_ID, ANSWER_2_TEXT_VIEW_ID, ANSWER_3_TEXT_VIEW_ID, ANSWER_4_TEXT_VIEW_ID};

	/**
	 * @param size - the dialog's width in pixels
	 * @return the root view, filling the screen, with the dialog centred in it
	 */
	public static View generateParentalLockView(Context context, int size)
	{
		int padding = size / 30;

		RelativeLayout rootView = new RelativeLayout(context);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootView.setBackgroundColor(SCREEN_DIM_COLOR);

		FrameLayout animatableView = new FrameLayout(context);
		animatableView.setId(ANIMATABLE_VIEW);
		RelativeLayout.LayoutParams animatableParams = new RelativeLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
		animatableParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.addView(animatableView, animatableParams);

		KPCardView cardView = new KPCardView(context);
		cardView.setId(PARENTAL_CARDVIEW_ID);
		animatableView.addView(cardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setPadding(0, padding, 0, padding);
		cardView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Title on the left, exit button on the right.
		RelativeLayout headerView = new RelativeLayout(context);
		headerView.setPadding(padding, 0, padding, 0);
		contentView.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView exitButton = createTextView(context, EXIT_BUTTON_ID, size / 18, true);
		exitButton.setText("X");
		exitButton.setBackgroundColor(BUTTON_COLOR);
		RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(size / 9, size / 9);
		exitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerView.addView(exitButton, exitParams);

		TextView titleView = createTextView(context, PARENTAL_DIALOG_TITLE_ID, size / 16, true);
		titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size / 9);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.LEFT_OF, EXIT_BUTTON_ID);
		headerView.addView(titleView, titleParams);

		TextView messageView = createTextView(context, PARENTAL_LOCK_DIALOG_MESSAGE_TEXTVIEW_ID, size / 24, false);
		messageView.setPadding(padding, padding, padding, padding);
		contentView.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout innerViewContainer = new RelativeLayout(context);
		innerViewContainer.setId(INNER_VIEW_CONTAINER_ID);
		contentView.addView(innerViewContainer, new LinearLayout.LayoutParams(size, size / 2));

		// The equation above a row of the four answers.
		LinearLayout equationContainer = new LinearLayout(context);
		equationContainer.setId(EQUATION_VIEW_CONTAINER_ID);
		equationContainer.setOrientation(LinearLayout.VERTICAL);
		equationContainer.setGravity(Gravity.CENTER);
		innerViewContainer.addView(equationContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TextView equationView = createTextView(context, EQUATION_TEXT_VIEW_ID, size / 10, true);
		equationContainer.addView(equationView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout answersRow = new LinearLayout(context);
		answersRow.setOrientation(LinearLayout.HORIZONTAL);
		answersRow.setPadding(padding / 2, padding, padding / 2, 0);
		equationContainer.addView(answersRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size / 5));
		for (int answerId : ANSWER_IDS)
		{
			TextView answerView = createTextView(context, answerId, size / 12, true);
			answerView.setBackgroundColor(BUTTON_COLOR);
			LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
			answerParams.setMargins(padding / 2, 0, padding / 2, 0);
			answersRow.addView(answerView, answerParams);
		}

		// Over the equation, shown only after an answer.
		LinearLayout feedbackContainer = new LinearLayout(context);
		feedbackContainer.setId(FEEDBACK_MESSAGE_CONTAINER_ID);
		feedbackContainer.setOrientation(LinearLayout.VERTICAL);
		feedbackContainer.setGravity(Gravity.CENTER);
		feedbackContainer.setVisibility(View.INVISIBLE);
		innerViewContainer.addView(feedbackContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TextView feedbackMessageView = createTextView(context, FEEDBACK_MESSAGE_TEXT_VIEW_ID, size / 16, false);
		feedbackContainer.addView(feedbackMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView feedbackActionView = createTextView(context, FEEDBACK_ACTION_TEXT_VIEW_ID, size / 16, false);
		feedbackActionView.setPadding(0, padding, 0, 0);
		feedbackContainer.addView(feedbackActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return rootView;
	}

	/**
	 * A centred text view in the dark text colour, its text size in pixels.
	 */
	private static TextView createTextView(Context context, int id, int textSizePx, boolean isBold)
	{
		TextView textView = new TextView(context);
		textView.setId(id);
		textView.setTextColor(TEXT_COLOR);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		textView.setGravity(Gravity.CENTER);
		if (isBold)
		{
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		return textView;
	}
}
