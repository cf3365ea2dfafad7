/*
 * Stand-in for the Google Mobile Ads SDK's AdView (an ad service, not rebuilt here): a plain gray
 * box showing "Ad". loadAd reports a load to the listener; a click reports the ad opened, then
 * closed (the user came back from it).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    AdSize adSize;
    String adUnitId;
    AdListener adListener;
    Handler handler = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and always reports a load, unlike the real SDK, which can report
     * onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        handler.post(() -> adListener.onAdLoaded());
    }

    // A plain box has nothing running to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
