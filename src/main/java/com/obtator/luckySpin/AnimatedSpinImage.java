/*
 * Runs an endless coin-flip loop on an image view using two property animators that start each
 * other from their end listeners. The Y-axis flip runs in two halves, 0 to 180 and then 180 to 360
 * degrees, and swaps the drawable according to the current angle. A quarter-turn-plus in-plane
 * rotation runs between the two halves. The shared flip range fields and the detached flag decide
 * what runs next. An optional shimmer layout is stopped while a flip plays and restarted before
 * each new cycle.
 */
package com.obtator.luckySpin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.obtator.R;
import com.obtator.custome.ShimmerLayout;

/**
 * Spinner Image View
 */
@SuppressLint("AppCompatCustomView")
public class AnimatedSpinImage extends ImageView {
    /**
     * Times are in milliseconds, and both animators use the same duration.
     */
    private long ANIM_DURATION = 2000;
    private long ANIM_START_OFFSET = 1200;
    private long ROTATE_START_OFFSET = 500;
    ObjectAnimator animationFlip;
    ObjectAnimator animationRotate;
    ShimmerLayout shimmerLayout;
    /**
     * These fields hold the flip range currently loaded into animationFlip. A start value of 0
     * tells the end listener that the first half has just finished.
     */
    float flipStartFrom = 0f;
    float flipEndTo = 180f;
    /**
     * Set while the view is off its window, so the end of a cancelled animation starts no next one.
     */
    boolean detached;


    public AnimatedSpinImage(Context context) {
        super(context);
        inIt(context, null);
    }

    public AnimatedSpinImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt(context, attrs);

    }

    public AnimatedSpinImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt(context, attrs);
    }
    public void setShimmerLayout(ShimmerLayout shimmerLayout){
        this.shimmerLayout = shimmerLayout;
    }

    /**
     * In edit mode no animators are built, so both stay null and the play and cancel helpers do
     * nothing.
     */
    private void inIt(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        animationFlip = ObjectAnimator.ofFloat(this, "rotationY",
                flipStartFrom, flipEndTo);

        animationFlip.setDuration(ANIM_DURATION);
        animationFlip.setStartDelay(ANIM_START_OFFSET);
        animationFlip.setInterpolator(new DecelerateInterpolator());

        animationFlip.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            // The value is a float because the animator was built with ofFloat. For example, 45
            // shows the coin image, 120 shows the spin image, and 300 shows the coin again.
            float progress = (float)animation.getAnimatedValue();
            if (progress < 90){
                setImageResource(R.mipmap.icon_spin_coin);
            }
            else if (progress >= 90 && progress < 180){
                setImageResource(R.mipmap.icon_spin);
            }
            else if (progress >= 180 && progress < 270){
                setImageResource(R.mipmap.icon_spin);
            }
            else if (progress >= 270){
                // Once the second half passes 270 and the coin face returns, this clears the -270
                // in-plane rotation left behind by animationRotate.
                if (getRotation() != 0){
                    setRotation(0);
                }
                setImageResource(R.mipmap.icon_spin_coin);
            }
            }
        });

        animationFlip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (detached)
                    return;

                // After the first half, the 180-to-360 range is loaded, but the in-plane rotation
                // plays first. Its own end listener then starts the flip.
                if (flipStartFrom == 0) {

                    flipStartFrom = 180f;
                    flipEndTo = 360f;

                    animationFlip.setFloatValues(flipStartFrom, flipEndTo);

                    playRotateFun();
                }
                else {
                    // After the second half, the range goes back to 0-to-180 and the cycle
                    // restarts straight away with no rotation step.
                    flipStartFrom = 0f;
                    flipEndTo = 180f;

                    animationFlip.setFloatValues(flipStartFrom, flipEndTo);
                    if (shimmerLayout != null){
                        shimmerLayout.startShimmerAnimation();
                    }

                    playFlipFun();
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (shimmerLayout != null){
                    shimmerLayout.stopShimmerAnimation();
                }
            }
        });

        animationRotate = ObjectAnimator.ofFloat(this, "rotation",
                0f, -270f);
        animationRotate.setDuration(ANIM_DURATION);
        animationRotate.setStartDelay(ROTATE_START_OFFSET);
        animationRotate.setInterpolator(new DecelerateInterpolator());
        animationRotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (detached)
                    return;
                playFlipFun();
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set before cancelling because cancel() also fires onAnimationEnd, which must
        // not chain another animation.
        detached = true;
        cancelAllAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        if (shimmerLayout != null){
            shimmerLayout.startShimmerAnimation();
        }

        // Each attach resumes from whichever half the flip range fields currently hold.
        playFlipFun();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The pivot is placed at the view's centre, so a width of 200 gives pivotX 100.
            setPivotX((right - left) * .5f);
            setPivotY((bottom - top) * .5f);
            setRotation(0f);
        }
    }

    private void cancelAllAnimation() {

        // isStarted() is also true for an animator that is still waiting out its start delay, so
        // pending animators are cancelled as well.
        if (animationRotate != null && animationRotate.isStarted()) {
            animationRotate.cancel();

        }
        if (animationFlip != null && animationFlip.isStarted()) {
            animationFlip.cancel();

        }
    }

    private void playFlipFun() {

        if (animationFlip != null) {
            animationFlip.start();
        }

    }

    private void playRotateFun() {

        if (animationRotate != null) {
            animationRotate.start();
        }
    }
}
