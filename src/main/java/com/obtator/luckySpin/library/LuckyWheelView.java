/*
 * Custom View that draws a prize wheel of equal slices, each with its own colour, text and icon,
 * under a fixed pointer at the top. setData keeps the item list and loads one drawable per item
 * into the parallel icons list. startLuckyWheelWithTargetIndex animates the rotation field across
 * several full turns and reports progress to the listener. onDraw draws each slice turned by that
 * rotation, so the target slice ends under the pointer. When the animation ends the listener
 * receives the target index.
 */
package com.obtator.luckySpin.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obtator.luckySpin.library.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of slices (colour, icon, text per LuckyItem) under a fixed pointer at the top. Slice 1
 * sits under the pointer at rest; a spin turns the wheel clockwise until the target slice does.
 */
public class LuckyWheelView extends View {
    /**
     * Kept by reference, not copied; setData must be called again after the list changes so icons
     * stays the same length.
     */
    private List<LuckyItem> items = new ArrayList<>();
    /**
     * Parallel to items: icons.get(i) belongs to items.get(i), and onDraw reads both by the same
     * index.
     */
    private final List<Drawable> icons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path pointer = new Path();
    private LuckyRoundItemSelectedListener listener;
    private ValueAnimator animator;
    private float rotation;
    /**
     * Number of full turns per spin, which also sets the spin time at 400 ms per turn.
     */
    private int round = 10;

    public interface LuckyRoundItemSelectedListener {
        /**
         * Receives the index exactly as passed to startLuckyWheelWithTargetIndex, where 1 is the
         * first slice.
         */
        void LuckyRoundItemSelected(int index);

        void rotateAngleProgress(float angle, float progress);
    }

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        icons.clear();
        for (LuckyItem item : items) {
            icons.add(getContext().getResources().getDrawable(item.icon));
        }
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        // Starting from the angle modulo 360 draws the same picture as before, so the wheel does
        // not jump, and the rotation value does not keep growing across spins.
        final float from = rotation % 360;
        // Ends on a whole number of turns plus the angle that brings slice index under the
        // pointer; with 8 items (sweep 45) and index 3, (360 - 90) % 360 = 270 gives 3870, and
        // slice 2 is then drawn at 270 + 90 = 360, straight up.
        float to = round * 360 + (360 - (index - 1) * sweep) % 360;
        animator = ValueAnimator.ofFloat(from, to);
        // With the default of 10 turns the spin lasts 4 seconds, decelerating towards the end.
        animator.setDuration(round * 400L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    // Reports the angle turned since this spin began together with the animation's
                    // fraction from 0 to 1.
                    listener.rotateAngleProgress(rotation - from, animation.getAnimatedFraction());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Called when the animator ends, which also happens after a cancel.
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The wheel fills 90% of half the smaller side, leaving room for the pointer base above
        // the rim.
        float radius = Math.min(cx, cy) * 0.9f;
        float sweep = 360f / items.size();
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 7);
        int iconSize = (int) (radius / 4);
        for (int i = 0; i < items.size(); i++) {
            canvas.save();
            // Each slice is rotated by the wheel angle plus its own offset, so with rotation 0
            // slice 0 is centred at the top.
            canvas.rotate(rotation + i * sweep, cx, cy);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(items.get(i).color);
            // The arc starts half a sweep before -90 degrees, so it is centred on straight up
            // before the rotation.
            canvas.drawArc(rect, -90 - sweep / 2, sweep, true, paint);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(3, 1, 1, Color.BLACK);
            // Text sits at 0.72 of the radius from the centre and the icon starts at 0.62, both on
            // the slice's centre line.
            canvas.drawText(items.get(i).text, cx, cy - radius * 0.72f, paint);
            paint.clearShadowLayer();
            Drawable icon = icons.get(i);
            int top = (int) (cy - radius * 0.62f);
            icon.setBounds((int) cx - iconSize / 2, top, (int) cx + iconSize / 2, top + iconSize);
            icon.draw(canvas);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 25);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius / 8, paint);
        // The pointer's tip lies inside the wheel at 0.8 radius from the centre and its base just
        // outside the rim at 1.05, so it points down into the top slice.
        float tip = cy - radius * 0.8f;
        pointer.reset();
        pointer.moveTo(cx, tip);
        pointer.lineTo(cx - radius / 10, cy - radius * 1.05f);
        pointer.lineTo(cx + radius / 10, cy - radius * 1.05f);
        pointer.close();
        paint.setColor(0xFFD32F2F);
        canvas.drawPath(pointer, paint);
    }
}
