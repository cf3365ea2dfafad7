/*
 * Animates a burst of image particles out of an emitter's centre inside a parent view, then
 * removes them when their time to live ends. The setters convert their inputs to pixels once, so
 * they must be called before oneShot for their values to apply to that burst. oneShot posts emit
 * to the emitter. emit adds one ImageView per particle to the parent and gives each a random
 * direction, speed, scale and rotation. A single ValueAnimator, whose value is the elapsed
 * milliseconds, then moves, turns and fades every particle of that burst, and removes them all
 * when it ends.
 */
package com.obtator.anim.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Throws image particles of one drawable out of an emitter view's centre, inside a parent view,
 * and removes them when their time to live is over. Speeds are in dp per millisecond, the
 * acceleration in dp per square millisecond, rotation speeds in degrees per second.
 */
public class ParticleSystem {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    /**
     * Pixels per dp, read once from the parent's display metrics; the speed and acceleration
     * setters multiply by it, so their stored values are in pixels per millisecond.
     */
    private final float density;
    private final Random random = new Random();
    /**
     * Scale defaults to exactly 1 so particles keep their intrinsic size unless setScaleRange is
     * called; speeds and rotation speeds default to 0.
     */
    private float speedMin, speedMax, scaleMin = 1, scaleMax = 1, rotationSpeedMin, rotationSpeedMax;
    private float accelerationX, accelerationY;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(ViewGroup parent, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        density = parent.getResources().getDisplayMetrics().density;
    }

    public void setSpeedRange(float min, float max) {
        speedMin = min * density;
        speedMax = max * density;
    }

    public void setScaleRange(float min, float max) {
        scaleMin = min;
        scaleMax = max;
    }

    public void setAcceleration(float acceleration, int angle) {
        // Splits the acceleration into x and y parts, with the angle in degrees from the positive
        // x axis; because screen y grows downward, 90 gives a pull straight down.
        accelerationX = (float) (acceleration * density * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * density * Math.sin(Math.toRadians(angle)));
    }

    public void setRotationSpeedRange(float min, float max) {
        rotationSpeedMin = min;
        rotationSpeedMax = max;
    }

    public void setFadeOut(long duration, Interpolator interpolator) {
        fadeOutDuration = duration;
        fadeOutInterpolator = interpolator;
    }

    public void oneShot(final View emitter, final int count) {
        // Posted so the emitter is laid out before its centre is read.
        emitter.post(() -> emit(emitter, count));
    }

    private void emit(View emitter, int count) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        // Subtracting the parent's window position gives the emitter's position in parent
        // coordinates; half the drawable's intrinsic size is then removed so the particle is
        // centred on the emitter's centre.
        final float startX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f - drawable.getIntrinsicWidth() / 2f;
        final float startY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f - drawable.getIntrinsicHeight() / 2f;
        final List<ImageView> views = new ArrayList<>();
        final List<float[]> motions = new ArrayList<>();
        // The burst is capped at maxParticles; a count of zero or less adds no views, but the
        // animator below still runs for the full time to live.
        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            ImageView view = new ImageView(parent.getContext());
            // Each particle gets its own drawable built from the shared drawable's constant state
            // rather than the shared instance.
            view.setImageDrawable(drawable.getConstantState().newDrawable());
            float scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX(startX);
            view.setTranslationY(startY);
            parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The direction is a whole degree from 0 to 359, and the initial rotation below is
            // picked the same way.
            double angle = Math.toRadians(random.nextInt(360));
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            float rotationSpeed = rotationSpeedMin + random.nextFloat() * (rotationSpeedMax - rotationSpeedMin);
            views.add(view);
            // Motion layout per particle: x velocity, y velocity (px/ms), starting rotation
            // (degrees), rotation speed (degrees/s); the update listener reads these by index, so
            // views and motions must stay in step.
            motions.add(new float[]{(float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle)),
                    random.nextInt(360), rotationSpeed});
        }
        // The animated value runs linearly from 0 to timeToLive over timeToLive ms, so t in the
        // listener is elapsed milliseconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float fadeStart = timeToLive - fadeOutDuration;
                // Alpha stays 1 until the last fadeOutDuration ms, then follows the interpolator
                // down; with timeToLive 1000 and fade 300, fadeStart is 700 and t = 850 gives 1 -
                // 0.5 = 0.5 when linear. A fade of 0 sets fadeStart to timeToLive, which t never
                // passes, so the division is not reached.
                float alpha = t <= fadeStart ? 1 : 1 - fadeOutInterpolator.getInterpolation((t - fadeStart) / fadeOutDuration);
                for (int i = 0; i < views.size(); i++) {
                    float[] m = motions.get(i);
                    ImageView view = views.get(i);
                    // Position follows start + v·t + a·t²/2; with speed 0.1 dp/ms at density 2
                    // (0.2 px/ms) along x and no acceleration, t = 500 puts the particle 100 px
                    // right of its start.
                    view.setTranslationX(startX + m[0] * t + accelerationX * t * t / 2);
                    view.setTranslationY(startY + m[1] * t + accelerationY * t * t / 2);
                    // t is in milliseconds while the rotation speed is per second, hence the
                    // division by 1000.
                    view.setRotation(m[2] + m[3] * t / 1000);
                    view.setAlpha(alpha);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the animation ends, including after a cancel, so every particle view
                // of this burst leaves the parent.
                for (ImageView view : views) {
                    parent.removeView(view);
                }
            }
        });
        animator.start();
    }
}
