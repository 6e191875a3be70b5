package com.FenriLin.Utils;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MakeAnimation {

	/**
	 * Shrinks to nothing about its own centre over 1 s, whatever duration says, while spinning
	 * every 100 ms about the parent's centre. repeatCount applies to the shrink only; the spin
	 * repeats until the shrink ends.
	 */
	public static AnimationSet setMoveAnimation(long duration, int repeatCount) {
		// false lets each child keep its own interpolator, so the spin stays linear.
		AnimationSet mAnimationSet = new AnimationSet(false);
		final ScaleAnimation scale = new ScaleAnimation(1f, 0, 1f, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(1000);
		scale.setRepeatCount(repeatCount);
		scale.setFillAfter(true);
		final RotateAnimation rotate = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
				0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setFillAfter(true);
		rotate.setDuration(100);
		rotate.setRepeatCount(Animation.INFINITE);

		mAnimationSet.addAnimation(rotate);
		mAnimationSet.addAnimation(scale);
		scale.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The spin repeats forever, so it has to be stopped when the shrink ends.
				rotate.cancel();
			}
		});

		return mAnimationSet;

	}
	/**
	 * One turn every duration ms about the view's centre, repeatCount times more, and
	 * Animation.INFINITE (-1) repeats without end.
	 */
	public static Animation setRotateAnimation(long duration, int repeatCount) {
		final RotateAnimation rotate = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setFillAfter(true);
		rotate.setDuration(duration);
		rotate.setRepeatCount(repeatCount);
		return rotate;
	}

	/**
	 * Vertical slide only, from startY to endY pixels relative to the view's position.
	 */
	public static TranslateAnimation setAnimation(
			int startY, int endY, long duration, int repeatCount) {

		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0,
				startY, endY);

		mTranslateAnimation.setDuration(duration);
		mTranslateAnimation.setRepeatCount(repeatCount);

		return mTranslateAnimation;

	}
}
