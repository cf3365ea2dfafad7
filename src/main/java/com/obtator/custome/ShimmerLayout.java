/*
 * Custom FrameLayout that draws a moving translucent white band over its children while the
 * shimmer runs. startShimmerAnimation runs an endless 1.5 s animator that stores its progress and
 * redraws. dispatchDraw draws the children into an offscreen layer and paints the band over them
 * at that progress. stopShimmerAnimation, which also runs on detach, cancels the animator, clears
 * it and redraws without the band.
 */
package com.obtator.custome;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Sweeps a translucent light band across its children while the shimmer runs.
 */
public class ShimmerLayout extends FrameLayout {
    private final Paint bandPaint = new Paint();
    private ValueAnimator animator;
    private float progress;

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SRC_ATOP paints the band only over pixels the children have already drawn, so
        // transparent areas stay transparent.
        bandPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void startShimmerAnimation() {
        // A second start while running is ignored, so only one animator ever drives progress.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        // Repeats forever, each pass sweeping progress from 0 to 1 in 1500 ms; it only stops
        // through stopShimmerAnimation.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws once more so the last band position is removed from the screen.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator when the view leaves the window; a later start creates a new
        // one.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a running shimmer, or before layout gives a width, children are drawn normally
        // with no extra layer.
        if (animator == null || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer makes SRC_ATOP blend against the children alone rather than whatever
        // lies beneath this layout.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        float band = getWidth() / 2f;
        // The band is half the width wide and slides from just off the left edge to just off the
        // right; at width 400, band 200 and progress 0.5, left is -200 + 0.5 × 600 = 100, covering
        // x 100 to 300.
        float left = -band + progress * (getWidth() + band);
        bandPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{Color.TRANSPARENT, 0x99FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), bandPaint);
        canvas.restoreToCount(saveCount);
    }
}
