package com.cymevia.general.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations of the SDK's views.
 */
public class SdkAnimationsUtils
{
	private static final long CLICK_ANIMATION_DURATION = 150;
	private static final float CLICK_SCALE = 0.85f;

	/**
	 * A short press: the view shrinks a little and comes back. The listener hears the animation,
	 * so the click's action can run at its end.
	 */
	public static void animateClick(View view, Animator.AnimatorListener listener)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, CLICK_SCALE, 1f),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, CLICK_SCALE, 1f));
		animatorSet.setDuration(CLICK_ANIMATION_DURATION);
		animatorSet.addListener(listener);
		animatorSet.start();
	}
}
