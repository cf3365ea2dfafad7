/*
 * Custom ImageView that shows a six-character random code drawn as a bitmap over random noise.
 * regenerate picks a new code and redraws at the current size. onSizeChanged redraws the current
 * code at the new size. getCaptchaCode returns the code currently in the picture. All random
 * choices share one Random instance.
 */
package com.obtator.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Draws a random code of letters and digits with noise lines and dots; regenerate() makes a new one.
 */
@SuppressLint("AppCompatCustomView")
public class CaptchaImageView extends ImageView {
    /**
     * The letters I, O, i, l and o and the digits 0 and 1 are absent, so the code is drawn from 55
     * characters.
     */
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
    private final Random random = new Random();
    private String captchaCode;

    public CaptchaImageView(Context context) {
        this(context, null);
    }

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At construction the width and height are still 0, so drawCode returns early; the code
        // exists at once and is first drawn when onSizeChanged gives a real size.
        regenerate();
    }

    public void regenerate() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        captchaCode = code.toString();
        drawCode(getWidth(), getHeight());
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawCode(w, h);
    }

    private void drawCode(int w, int h) {
        // Guards Bitmap.createBitmap and Random.nextInt, both of which reject zero or negative
        // sizes.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 235, 235));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < 6; i++) {
            paint.setColor(randomColor());
            paint.setStrokeWidth(2);
            canvas.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h), paint);
        }
        for (int i = 0; i < 40; i++) {
            paint.setColor(randomColor());
            canvas.drawCircle(random.nextInt(w), random.nextInt(h), 1.5f, paint);
        }
        // Splits the width into length + 1 steps; at w = 300 with six characters the step is about
        // 42.9, and the x positions step * (i + 0.6) run from about 25.7 to 240.
        float step = w / (captchaCode.length() + 1f);
        paint.setTextSize(h * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < captchaCode.length(); i++) {
            paint.setColor(randomColor());
            float x = step * (i + 0.6f);
            // Each baseline drops randomly between 0.65h and 0.65h + h/6; Math.max keeps nextInt's
            // bound at least 1 when h is under 6.
            float y = h * 0.65f + random.nextInt(Math.max(1, h / 6));
            canvas.save();
            // Each glyph is tilted between -20 and 19 degrees about its own baseline point; save
            // and restore keep the tilt from building up across characters.
            canvas.rotate(random.nextInt(40) - 20, x, y);
            canvas.drawText(String.valueOf(captchaCode.charAt(i)), x, y, paint);
            canvas.restore();
        }
        setImageBitmap(bitmap);
    }

    private int randomColor() {
        // Keeping each channel below 160 makes every colour darker than the light grey (235)
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
