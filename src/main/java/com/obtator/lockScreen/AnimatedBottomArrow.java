/*
 * Plays one animation on an ImageView each time the view is attached to a window and cancels it on
 * detach. The animation is loaded once at construction, except in the layout editor, where it
 * stays null and nothing plays.
 */
package com.obtator.lockScreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obtator.R;

@SuppressLint("AppCompatCustomView")
public class AnimatedBottomArrow extends ImageView {

	Animation clickAnimation;

	public AnimatedBottomArrow(Context context) {
		super(context);
		inIt(context, null);
	}

	public AnimatedBottomArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		inIt(context, attrs);
	}

	public AnimatedBottomArrow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inIt(context, attrs);
	}

	private void inIt(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			clickAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_image_anim);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != clickAnimation) {
			clickAnimation.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		playClickFun();
	}

	/**
	 * Cancels any running pass and clears the view's current animation, so startAnimation restarts
	 * the animation from its first frame.
	 */
	private void playClickFun() {
		if (null != clickAnimation) {
			clickAnimation.cancel();
			setAnimation(null);
			startAnimation(clickAnimation);
		}
	}

}
